package readerview;

// P3SKEL
public interface ReaderViewCallback {
}
