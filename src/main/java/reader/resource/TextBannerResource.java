package reader.resource;

public class TextBannerResource extends page.BookResource {
}
