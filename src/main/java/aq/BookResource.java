package aq;

public class BookResource {
    public String lineKey;
    public Object offsets;
    public Object range;
    public String text;
    public int type;
    public int h;
    public boolean splittable;
    public boolean wrapped;
    public boolean wrapEnd;
    public String getLineKey() {
        return lineKey;
    }
    public Object getOffsets() {
        return offsets;
    }
    public Object getRange() {
        return range;
    }
    public String getText() {
        return text;
    }
    public int getType() {
        return type;
    }
    public int h() {
        return h;
    }
    public boolean isSplittable() {
        return splittable;
    }
    public boolean isWrapped() {
        return wrapped;
    }
    public void setRange(long[] longArray) {
        this.range = longArray;
    }
    public void setWrapEnd(boolean value) {
        this.wrapEnd = value;
    }
    public void setWrapped(boolean value) {
        this.wrapped = value;
    }
}
