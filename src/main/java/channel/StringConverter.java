package channel;

public class StringConverter {
    public Object convert;
    public Object channel;
    public Object value;
    public Object toNetChannel;
    public static Object convert(String string0) {
        return null;
    }
    public static Object getChannel(String string0) {
        return null;
    }
    public static Object getValue(String string0) {
        return null;
    }
    public static Object toNetChannel(String string0) {
        return null;
    }
}
