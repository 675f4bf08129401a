package entry;

// P3SKEL
public class BookEntryHelper {
}
