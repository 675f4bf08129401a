package format.epub.common.text.model;

import java.util.ArrayList;
import java.util.List;

import book.entry.ContentEntry;
import textelement.ParagraphElement;

/**
 * A text model a book parser writes paragraph by paragraph: each paragraph has a kind, its text,
 * and the marks (controls, hyperlinks, styles, references, flags, elements, entries) placed at
 * the text offset where they were written. Nothing more can be written once it is closed.
 */
public class WritableTextModel extends TextModel {
    public boolean closed;
    public ParagraphElement currentElement;

    public WritableTextModel(String id) {
        super(id);
    }

    /** One mark in a paragraph: what it is, where in the paragraph's text, and its values. */
    public static final class Mark {
        public final String type;
        public final int offset;
        public final Object[] values;

        Mark(String type, int offset, Object[] values) {
            this.type = type;
            this.offset = offset;
            this.values = values;
        }
    }

    public static final class Paragraph extends TextParagraph {
        public final byte kind;
        public final StringBuilder text = new StringBuilder();
        public final List<Mark> marks = new ArrayList<>();

        Paragraph(byte kind) {
            super("");
            this.kind = kind;
        }

        @Override
        public String getText() {
            return text.toString();
        }

        @Override
        public byte getKind() {
            return kind;
        }
    }

    public void createParagraph(byte kind) {
        if (closed) {
            throw new IllegalStateException("text model " + getId() + " is closed");
        }
        addParagraph(new Paragraph(kind));
        currentElement = null;
    }

    private Paragraph last() {
        return (Paragraph) getParagraph(getParagraphNumber() - 1);
    }

    private void mark(String type, Object... values) {
        Paragraph paragraph = last();
        paragraph.marks.add(new Mark(type, paragraph.text.length(), values));
    }

    public void addText(char[] text, int offset, int count) {
        last().text.append(text, offset, count);
        growLastParagraph(count);
    }

    public void addControl(byte kind, boolean start) {
        mark("control", kind, start);
    }

    public void addHyperlink(byte kind, byte linkType, String label) {
        mark("hyperlink", kind, linkType, label);
    }

    public void addStyleEntry(short styleId) {
        mark("style", styleId);
    }

    public void addReference(String key, short value) {
        mark("reference", key, value);
    }

    public void addFlag(boolean flag) {
        mark("flag", flag);
    }

    public void addElement(ParagraphElement element, int subtype) {
        mark("element", element, subtype);
        currentElement = element;
    }

    public void addEntry(ContentEntry entry) {
        mark("entry", entry);
    }

    /** The element last added to the open paragraph, or null. */
    public ParagraphElement getCurrentElement() {
        return currentElement;
    }

    public void close() {
        closed = true;
    }
}
