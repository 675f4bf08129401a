package format.epub.common.text.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of one document of a parsed book, known by its id: its paragraphs in order, with the
 * text length of the model up to and including each one.
 */
public class TextModel {
    private final String id;
    private final List<TextParagraph> paragraphs = new ArrayList<>();
    private final List<Integer> textSizes = new ArrayList<>();

    public TextModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addParagraph(String text) {
        paragraphs.add(new TextParagraph(text));
        textSizes.add(getTextLength(paragraphs.size() - 2) + text.length());
    }

    /** Adds a paragraph that is still being written; its text counts as it grows. */
    void addParagraph(TextParagraph paragraph) {
        paragraphs.add(paragraph);
        textSizes.add(getTextLength(paragraphs.size() - 2) + paragraph.getText().length());
    }

    /** The last paragraph grew by count characters. */
    void growLastParagraph(int count) {
        int last = textSizes.size() - 1;
        textSizes.set(last, textSizes.get(last) + count);
    }

    public String getParagraphText(int index) {
        return paragraphs.get(index).getText();
    }

    public TextParagraph getParagraph(int index) {
        return paragraphs.get(index);
    }

    public int getParagraphNumber() {
        return paragraphs.size();
    }

    /** Characters of paragraphs 0..index; 0 before the first paragraph. */
    public int getTextLength(int index) {
        if (textSizes.isEmpty() || index < 0) {
            return 0;
        }
        return textSizes.get(Math.min(index, textSizes.size() - 1));
    }

    /**
     * The first paragraph whose text length (through its end) reaches length; the last paragraph
     * for a length past the end.
     */
    public int findParagraphByTextLength(int length) {
        int low = 0;
        int high = textSizes.size() - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (textSizes.get(mid) < length) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return Math.max(low, 0);
    }
}
