package app.pagination;

import android.text.TextPaint;

public class PageRange {
    public TextPaint textPaint;
    public int value1;
    public int value2;
    public int bottomMargin;
    public int paragraphSpacing;
    public int topMargin;
    public PageRange(TextPaint textPaint, int value1, int value2) {
        this.textPaint = textPaint;
        this.value1 = value1;
        this.value2 = value2;
    }
    public void setBottomMargin(int value) {
        this.bottomMargin = value;
    }
    public void setParagraphSpacing(int value) {
        this.paragraphSpacing = value;
    }
    public void setTopMargin(int value) {
        this.topMargin = value;
    }
}
