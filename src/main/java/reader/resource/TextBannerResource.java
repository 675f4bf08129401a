package reader.resource;

// P3SKEL
public class TextBannerResource {
}
