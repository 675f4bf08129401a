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

    /** The paragraph's kind as a book parser opened it; 0 is a plain text paragraph. */
    public byte getKind() {
        return 0;
    }
}
