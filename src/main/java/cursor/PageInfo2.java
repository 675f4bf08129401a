package cursor;

import format.epub.common.text.model.TextModel;

import layout.ParagraphElement;
import layout.TextElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of a text model cut into elements: words, each CJK character on its own; spaces
 * belong to no element.
 */
public class PageInfo2 {

    public final TextModel model;
    public final int paragraphIndex;
    private final List<int[]> elements = new ArrayList<>();

    private PageInfo2(TextModel model, int paragraphIndex) {
        this.model = model;
        this.paragraphIndex = paragraphIndex;
        String text = paragraphIndex >= 0 && paragraphIndex < model.getParagraphNumber()
                ? model.getParagraphText(paragraphIndex) : "";
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int n = Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                i += n;
            } else if (isIdeograph(cp)) {
                elements.add(new int[]{i, i + n});
                i += n;
            } else {
                int start = i;
                while (i < text.length()) {
                    int c = text.codePointAt(i);
                    if (Character.isWhitespace(c) || isIdeograph(c)) {
                        break;
                    }
                    i += Character.charCount(c);
                }
                elements.add(new int[]{start, i});
            }
        }
    }

    private static boolean isIdeograph(int cp) {
        return Character.isIdeographic(cp)
                || Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
    }

    public static PageInfo2 getCursor(TextModel model, int paragraphIndex) {
        return new PageInfo2(model, paragraphIndex);
    }

    /** The paragraph index kept inside the model's paragraphs. */
    public static int alignParagraph(TextModel model, int paragraphIndex) {
        return Math.max(0, Math.min(paragraphIndex, model.getParagraphNumber() - 1));
    }

    /** The element holding the character at offset in the paragraph, or -1 when none does. */
    public int findElementIndex(int offset) {
        for (int i = 0; i < elements.size(); i++) {
            if (offset >= elements.get(i)[0] && offset < elements.get(i)[1]) {
                return i;
            }
        }
        return -1;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at index, with its text. */
    public ParagraphElement getElement(int index) {
        int[] element = elements.get(index);
        return new TextElement(model.getParagraphText(paragraphIndex).substring(element[0], element[1]));
    }

    /** The cursor of the next paragraph, or null after the last one. */
    public PageInfo2 next() {
        if (alignParagraph(model, paragraphIndex + 1) <= paragraphIndex) {
            return null;
        }
        return new PageInfo2(model, paragraphIndex + 1);
    }

    /** The paragraph's length in characters (0 outside the model). */
    public int getLength() {
        return paragraphIndex >= 0 && paragraphIndex < model.getParagraphNumber()
                ? model.getParagraphText(paragraphIndex).length() : 0;
    }
}
