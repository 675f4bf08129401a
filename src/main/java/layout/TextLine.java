package layout;

public class TextLine {
    public Object wordElement;
    public Object getWordElement() {
        return wordElement;
    }
}
