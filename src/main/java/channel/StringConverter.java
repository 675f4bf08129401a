package channel;

// P3SKEL
public class StringConverter {
    public Object convert;
    public Object value;
    public Object convert(String string0) {
        return convert;
    }
    public Object getValue(String string0) {
        return value;
    }
}
