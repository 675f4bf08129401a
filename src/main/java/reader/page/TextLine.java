package reader.page;

public class TextLine {
    public reader.page.BookResource resource;
    public BookResource getResource() {
        return resource;
    }
}
