package reader.page;

public class TextLine {
    public page.BookResource resource;
    public BookResource getResource() {
        return resource;
    }
}
