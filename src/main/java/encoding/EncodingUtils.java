package encoding;

public class EncodingUtils {
    public String encodingName;
    public static String getEncodingName(int value) {
        return null;
    }
}
