package bookmark;

// P3SKEL
public class BookMarkHelper {
}
