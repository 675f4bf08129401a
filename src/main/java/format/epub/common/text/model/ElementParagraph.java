package format.epub.common.text.model;

import java.util.List;

import textelement.ParagraphElement;

/**
 * A paragraph made of elements (text runs, images, fixed blocks) besides its text.
 */
public class ElementParagraph extends TextParagraph {
    private final List<ParagraphElement> elements;

    public ElementParagraph(String text, List<ParagraphElement> elements) {
        super(text);
        this.elements = elements;
    }

    public List<ParagraphElement> getElements() {
        return elements;
    }
}
