package textmodel;

// P3SKEL
public class TextLine {
    public boolean content;
    public boolean getContent() {
        return content;
    }
}
