package reader.resource;

public class BookInfoResource {
    public String bookId;
    public String getBookId() {
        return bookId;
    }
}
