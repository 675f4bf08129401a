package layout;

/** One laid-out line of a page: its word elements, its resource, and its top and height on the page. */
public class TextLine {
    public java.util.List<?> wordElement;
    public page.BookResource resource;
    public int top;
    public int height;

    public java.util.List<?> getWordElement() {
        return wordElement;
    }

    public page.BookResource getResource() {
        return resource;
    }
}
