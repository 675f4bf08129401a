package layout;

// P3SKEL
public class TextLine {
    public Object wordElement;
    public Object getWordElement() {
        return wordElement;
    }
}
