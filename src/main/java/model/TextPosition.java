package model;

// P3SKEL
public class TextPosition {
    public int compareTo;
    public Object offset;
    public int compareTo(model.TextPosition textPosition) {
        return compareTo;
    }
    public Object setOffset(long value) {
        return offset;
    }
}
