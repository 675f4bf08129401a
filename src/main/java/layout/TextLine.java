/*
 * Holds a line's word elements and book resource in public fields, each with a plain getter.
 */
package layout;

public class TextLine {
    public java.util.List<?> wordElement;
    public page.BookResource resource;
    public java.util.List<?> getWordElement() {
        return wordElement;
    }
    public page.BookResource getResource() {
        return resource;
    }
}
