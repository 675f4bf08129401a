package fa;

// P3SKEL
public class BookDetailHelper {
}
