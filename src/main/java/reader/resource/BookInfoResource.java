/*
 * A book resource subtype that carries a public book id string.
 */
package reader.resource;

public class BookInfoResource extends page.BookResource {
    public String bookId;
    public String getBookId() {
        return bookId;
    }
}
