package textpage;

// P3SKEL
public class TextLine {
    public boolean data;
    public boolean getData() {
        return data;
    }
}
