package za;

// P3SKEL
public class BookPathUtil {
    public String zipKey;
    public static String getZipKey() {
        return null;
    }
}
