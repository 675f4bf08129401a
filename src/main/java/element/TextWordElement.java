/*
 * A word held as a slice of a shared character array, with a punctuation test and a string form;
 * endOfLine stays false until set directly.
 */
package element;

public class TextWordElement extends ParagraphElement {
    public boolean endOfLine;
    public char[] data;
    public int offset;
    public int length;

    /** The characters data[offset, offset + length) of a paragraph, at paragraphOffset in it. */
    public TextWordElement(char[] data, int offset, int length, int paragraphOffset) {
        // paragraphOffset is accepted but not stored; the array itself is kept, not copied.
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** Whether every character of the word is a punctuation mark. */
    public boolean isPunctuation() {
        // Any character outside the seven Unicode punctuation categories ends the test with false,
        // e.g. "a," fails at 'a' while "?!" passes.
        for (int i = offset; i < offset + length; i++) {
            switch (Character.getType(data[i])) {
                case Character.CONNECTOR_PUNCTUATION:
                case Character.DASH_PUNCTUATION:
                case Character.START_PUNCTUATION:
                case Character.END_PUNCTUATION:
                case Character.INITIAL_QUOTE_PUNCTUATION:
                case Character.FINAL_QUOTE_PUNCTUATION:
                case Character.OTHER_PUNCTUATION:
                    break;
                default:
                    return false;
            }
        }
        // An empty word has no non-punctuation character, yet it still gives false.
        return length > 0;
    }

    @Override
    public String toString() {
        // Builds a new String from the slice on each call.
        return new String(data, offset, length);
    }

    public boolean isEndOfLine() {
        return endOfLine;
    }
}
