package reader.page;

// P3SKEL
public class TextLine {
    public reader.page.BookResource resource;
    public BookResource getResource() {
        return resource;
    }
}
