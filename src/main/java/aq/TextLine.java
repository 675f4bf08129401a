package aq;

// P3SKEL
public class TextLine {
    public Object a;
    public Object a() {
        return a;
    }
}
