package layout;

import java.util.List;

public class ElementList {
    public Object d;
    public Object e;
    public int buffId;
    public boolean chapterIndex;
    public boolean content;
    public Object extras;
    public boolean firstLine;
    public List<TextLine> lines = new java.util.ArrayList<>();
    public int offsetY;
    public boolean pageLayoutTop;
    public Object progressInfo;
    public int type;
    public int loadState;
    public Object d() {
        return d;
    }
    public Object e(int value) {
        return e;
    }
    public int getBuffId() {
        return buffId;
    }
    public boolean getChapterIndex() {
        return chapterIndex;
    }
    public boolean getContent() {
        return content;
    }
    public Object getExtras() {
        return extras;
    }
    public boolean getFirstLine() {
        return firstLine;
    }
    public TextLine getLine(int index) {
        return lines.get(index);
    }
    public int getLineCount() {
        return lines.size();
    }
    public List<TextLine> getLines() {
        return lines;
    }
    public int getOffsetY() {
        return offsetY;
    }
    public boolean getPageLayoutTop() {
        return pageLayoutTop;
    }
    public Object getProgressInfo() {
        return progressInfo;
    }
    public int getType() {
        return type;
    }
    public void setLoadState(int value) {
        this.loadState = value;
    }
    public void setType(int value) {
        this.type = value;
    }
}
