package position;

/**
 * The text a page shows, between its first and its last place, as the page engine reports it to
 * its listeners.
 */
public class ElementList {

    private final TextPosition start;
    private final TextPosition end;
    private final String text;

    public ElementList(TextPosition start, TextPosition end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public TextPosition getStart() {
        return start;
    }

    public TextPosition getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
