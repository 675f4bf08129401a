package channel;

// P3SKEL
public class StringConverter {
    public Object convert;
    public Object value;
    public static Object convert(String string0) {
        return null;
    }
    public static Object getValue(String string0) {
        return null;
    }
}
