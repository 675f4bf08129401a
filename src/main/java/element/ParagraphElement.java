package element;

public class ParagraphElement {
    /** The element of a space between words. */
    public static final ParagraphElement SPACE = new ParagraphElement();
}
