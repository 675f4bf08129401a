package com.qq.reader.talmero.utils;

import android.graphics.Rect;
import layout.TextLine;
import page.BookResource;
import position.TextPosition;

public class ElementUtil {
    public float bottomY;
    public Rect headRect;
    public int lineY;
    public Rect tailRect;
    public boolean selectable;
    /**
     * Whether the place lies in the line's range (first to last offset, both included): a chapter
     * place by its chapter and offset in it, any other by its offset.
     */
    public static boolean containsPosition(TextLine textLine, TextPosition textPosition) {
        if (textLine == null || textPosition == null || textLine.getResource() == null) {
            return false;
        }
        BookResource resource = textLine.getResource();
        long[] range = resource.getRange();
        if (textPosition.getType() == TextPosition.TYPE_CHAPTER) {
            return resource.getChapterIndex() == textPosition.getChapterIndex()
                    && textPosition.getChapterOffset() >= range[0] && textPosition.getChapterOffset() <= range[1];
        }
        return textPosition.getOffset() >= range[0] && textPosition.getOffset() <= range[1];
    }
    /** The line's bottom on its page: its top plus its height. */
    public static float getBottom(layout.TextLine textLine) {
        return textLine.getResource().getTop() + textLine.getResource().getHeight();
    }
    public static float getElementHeight(layout.TextLine textLine) {
        return textLine.getResource().getHeight();
    }
    /** The line's top on its page. */
    public static float getLineY(TextLine textLine) {
        return textLine.getResource().getTop();
    }
    /**
     * Whether the line holds text the reader can select: characters placed in the chapter, not an
     * ad, a picture or a separator.
     */
    public static boolean isSelectable(TextLine textLine) {
        if (textLine == null || textLine.getResource() == null) {
            return false;
        }
        BookResource resource = textLine.getResource();
        String text = resource.getText();
        return !resource.isSeparator() && text != null && text.length() > 0
                && resource.getOffsets() != null && resource.getOffsets().length > 0;
    }
    /** The rect of the line's first character on its page. */
    public static Rect getHeadRect(TextLine textLine) {
        return getCharRect(textLine, 0);
    }
    /** The rect of the line's last character on its page. */
    public static Rect getTailRect(TextLine textLine) {
        return getCharRect(textLine, getCharCount(textLine) - 1);
    }
    /** How many characters of the line have a place on the page (one x/y pair each). */
    public static int getCharCount(TextLine textLine) {
        BookResource resource = textLine.getResource();
        if (resource == null || resource.getCharPositions() == null) {
            return 0;
        }
        return Math.min(resource.getText().length(), resource.getCharPositions().length / 2);
    }
    /**
     * The rect of character i over the line's height: from its x to the next character's x; the
     * last character is as wide as the one before it, or as the line is high when it is alone.
     * An empty rect when the line has no such character.
     */
    public static Rect getCharRect(TextLine textLine, int i) {
        BookResource resource = textLine.getResource();
        int count = getCharCount(textLine);
        if (i < 0 || i >= count) {
            return new Rect();
        }
        float[] xy = resource.getCharPositions();
        float left = xy[i * 2];
        float right;
        if (i + 1 < count) {
            right = xy[(i + 1) * 2];
        } else if (i > 0) {
            right = left + (left - xy[(i - 1) * 2]);
        } else {
            right = left + resource.getHeight();
        }
        float top = resource.getTop();
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(top + resource.getHeight()));
    }
    /** The character of the line nearest to x (its index), or -1 for a line without characters. */
    public static int findCharIndex(TextLine textLine, float x) {
        int count = getCharCount(textLine);
        for (int i = 0; i < count; i++) {
            if (x < getCharRect(textLine, i).right) {
                return i;
            }
        }
        return count - 1;
    }
    /**
     * The place in the book of character i of the line: a chapter and the offset in it for a line
     * of a chapter (chapters count from 1), else the offset in the book's file.
     */
    public static TextPosition getCharPosition(TextLine textLine, int i) {
        BookResource resource = textLine.getResource();
        TextPosition position = new TextPosition();
        long[] offsets = resource.getOffsets();
        long offset = offsets[Math.max(0, Math.min(i, offsets.length - 1))];
        if (resource.getChapterIndex() > 0) {
            position.setChapterOffset(resource.getChapterIndex(), offset);
        } else {
            position.setOffset(offset);
        }
        return position;
    }
}
