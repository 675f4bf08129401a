package statistics;

// P3SKEL
public class ReaderState {
    public static Object shelfChanged;
}
