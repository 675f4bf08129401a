package readerext;

// P3SKEL
public class ReaderExtension {
}
