package element;

import position.TextPosition;

public class TextElementArea {
    public TextPosition textPosition;
    public int value1;
    public boolean value2;
    public boolean value3;
    public Object object;
    public element.ParagraphElement paragraphElement;
    public float value6;
    public float value7;
    public float value8;
    public float value9;
    public long value10;
    public String element;
    public int backgroundColor;
    public float bottom;
    public float left;
    public boolean lineEnd;
    public boolean paragraphMark;
    public float right;
    public int textColor;
    public float top;
    public TextElementArea(TextPosition textPosition, int value1, boolean value2, boolean value3, Object object, ParagraphElement paragraphElement, float value6, float value7, float value8, float value9, long value10) {
        this.textPosition = textPosition;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.object = object;
        this.paragraphElement = paragraphElement;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.value9 = value9;
        this.value10 = value10;
    }
    public TextPosition getTextPosition() {
        return textPosition;
    }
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
