package aq;

public class TextLine {
    public Object a;
    public Object a() {
        return a;
    }
}
