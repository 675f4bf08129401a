package bookload;

// P3SKEL
public class BookLoadHelper {
}
