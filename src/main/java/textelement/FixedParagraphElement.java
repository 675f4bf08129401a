package textelement;

/**
 * An element standing for a fixed block that older versions of the model split into several
 * paragraphs; fixedInfo tells how many of those paragraphs it replaces (0: none).
 */
public class FixedParagraphElement extends ParagraphElement {
    public final FixedInfo fixedInfo;

    public FixedParagraphElement(int fixedParagraphOffset) {
        this.fixedInfo = new FixedInfo(fixedParagraphOffset);
    }

    public static class FixedInfo {
        private final int fixedParagraphOffset;

        public FixedInfo(int fixedParagraphOffset) {
            this.fixedParagraphOffset = fixedParagraphOffset;
        }

        public int getFixedParagraphOffset() {
            return fixedParagraphOffset;
        }
    }
}
