package layout;

public class TextLine {
    public java.util.List<?> wordElement;
    public java.util.List<?> getWordElement() {
        return wordElement;
    }
}
