package downloadurl;

// P3SKEL
public class BookDetailHelper {
}
