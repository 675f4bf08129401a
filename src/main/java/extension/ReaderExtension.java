package extension;

// P3SKEL
public class ReaderExtension {
}
