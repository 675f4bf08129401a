package readercore;

// P3SKEL
public class ReaderContext {
}
