package util;

// P3SKEL
public class ResourceUtil {
    public String string;
    public static String getString(int value) {
        return null;
    }
}
