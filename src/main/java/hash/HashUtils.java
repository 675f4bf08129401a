package hash;

public class HashUtils {
    public Object md5;
    public static Object md5(String string0) {
        return null;
    }
}
