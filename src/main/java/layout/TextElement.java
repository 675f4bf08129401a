package layout;

/** A paragraph element that is text. */
public class TextElement extends ParagraphElement {
    private final String text;

    public TextElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
