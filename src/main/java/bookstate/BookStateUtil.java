package bookstate;

// P3SKEL
public class BookStateUtil {
}
