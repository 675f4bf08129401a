/*
 * Holds one laid-out text area: the place where its text starts, its length, a layout box given at
 * construction, and a drawn box, colours and line flags set afterwards through setters. The
 * getters for left, top, right and bottom read the drawn box, not the layout one, so they return 0
 * until the setters run; EpubPageEngine sets both boxes to the same values.
 */
package element;

import position.TextPosition;

public class TextElementArea {
    public TextPosition textPosition;
    public int length;
    public boolean value2;
    public boolean value3;
    public Object object;
    public element.ParagraphElement paragraphElement;
    public float layoutLeft;
    public float layoutTop;
    public float layoutRight;
    public float layoutBottom;
    public long startOffset;
    public String element;
    public int backgroundColor;
    public float bottom;
    public float left;
    public boolean lineEnd;
    public boolean paragraphMark;
    public float right;
    public int textColor;
    public float top;
    /**
     * value2, value3 and object are stored as given; nothing here reads them.
     */
    public TextElementArea(TextPosition textPosition, int length, boolean value2, boolean value3, Object object, ParagraphElement paragraphElement, float layoutLeft, float layoutTop, float layoutRight, float layoutBottom, long startOffset) {
        this.textPosition = textPosition;
        this.length = length;
        this.value2 = value2;
        this.value3 = value3;
        this.object = object;
        this.paragraphElement = paragraphElement;
        this.layoutLeft = layoutLeft;
        this.layoutTop = layoutTop;
        this.layoutRight = layoutRight;
        this.layoutBottom = layoutBottom;
        this.startOffset = startOffset;
    }
    public TextPosition getTextPosition() {
        return textPosition;
    }
    /**
     * Returns the paragraph element, not the String field named element, which the constructor
     * leaves null.
     */
    public ParagraphElement getElement() {
        return paragraphElement;
    }
    public void setBackgroundColor(int value) {
        this.backgroundColor = value;
    }
    public void setBottom(float value) {
        this.bottom = value;
    }
    public void setLeft(float value) {
        this.left = value;
    }
    public void setLineEnd(boolean value) {
        this.lineEnd = value;
    }
    public void setParagraphMark(boolean value) {
        this.paragraphMark = value;
    }
    public void setRight(float value) {
        this.right = value;
    }
    public void setTextColor(int value) {
        this.textColor = value;
    }
    public void setTop(float value) {
        this.top = value;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /** The place of the area's first character, as a bookmark point. */
    public long getStartPosition() {
        return textPosition.getOffset();
    }
}
