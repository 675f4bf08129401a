package format.epub.common.text.model;

/**
 * One paragraph of a text model: its text.
 */
public class TextParagraph {
    private final String text;

    public TextParagraph(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
