package statistics;

// P3SKEL
public class ReaderState {
    public Object shelfChanged;
}
