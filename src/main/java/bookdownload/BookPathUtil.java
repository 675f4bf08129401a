package bookdownload;

// P3SKEL
public class BookPathUtil {
}
