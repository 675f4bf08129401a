package app.layout;

import android.text.TextPaint;

/**
 * The text area of a page as the page layout provider gives it: the paint, the width and height
 * the text fills, and the margins above and below and between paragraphs, in pixels.
 */
public class PageRange {
    public final TextPaint textPaint;
    public final int width;
    public final int height;
    public int topMargin;
    public int bottomMargin;
    public int paragraphSpacing;

    public PageRange(TextPaint textPaint, int width, int height) {
        this.textPaint = textPaint;
        this.width = width;
        this.height = height;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setParagraphSpacing(int paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
    }
}
