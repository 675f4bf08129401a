package readerview;

// P3SKEL
public interface ReaderMenuManager {
    public interface MenuListener {
    }
}
