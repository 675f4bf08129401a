package reader.page;

// P3SKEL
public class BookResource {
    public float top;
    public float getTop() {
        return top;
    }
}
