package reader.page;

public class BookResource {
    public float top;
    public float getTop() {
        return top;
    }
}
