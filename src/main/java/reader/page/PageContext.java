package reader.page;

// P3SKEL
public class PageContext {
}
