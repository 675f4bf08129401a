package textmodel;

import com.qq.reader.talmero.selection.SelectionModel;

public class TextPosition {
    public int chapterIndex;
    public SelectionModel.SelectionPoint chapterOffset;
    public long position;
    public int getChapterIndex() {
        return chapterIndex;
    }
    public SelectionModel.SelectionPoint getChapterOffset() {
        return chapterOffset;
    }
    public long getPosition() {
        return position;
    }
}
