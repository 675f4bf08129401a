package loader;

// P3SKEL
public class BookLoader {
}
