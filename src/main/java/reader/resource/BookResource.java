package reader.resource;

// P3SKEL
public class BookResource {
    public int chapterIndex;
    public int height;
    public boolean separator;
    public Object data;
    public int getChapterIndex() {
        return chapterIndex;
    }
    public int getHeight() {
        return height;
    }
    public boolean isSeparator() {
        return separator;
    }
    public void setData(Object object0) {
        this.data = object0;
    }
}
