package readerkit;

// P3SKEL
public class ReaderComponent {
}
