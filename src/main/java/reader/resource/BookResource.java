package reader.resource;

public class BookResource {
    public int chapterIndex;
    public int height;
    public boolean separator;
    public Object data;
    public int lineHeight;
    public int getChapterIndex() {
        return chapterIndex;
    }
    public int getHeight() {
        return height;
    }
    public boolean isSeparator() {
        return separator;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
    public void setData(Object object0) {
        this.data = object0;
    }
    public void setHeight(int value) {
        this.height = value;
    }
    public void setHeight(Object object0) {
        this.height = object0;
    }
    public void setLineHeight(int value) {
        this.lineHeight = value;
    }
}
