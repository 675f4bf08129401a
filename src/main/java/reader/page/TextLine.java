/*
 * Holds a public book resource reference, returned by its getter.
 */
package reader.page;

public class TextLine {
    public page.BookResource resource;
    public page.BookResource getResource() {
        return resource;
    }
}
