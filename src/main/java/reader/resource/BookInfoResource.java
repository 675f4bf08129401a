package reader.resource;

// P3SKEL
public class BookInfoResource {
    public String bookId;
    public String getBookId() {
        return bookId;
    }
}
