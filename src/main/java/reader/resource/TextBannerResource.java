package reader.resource;

public class TextBannerResource {
}
