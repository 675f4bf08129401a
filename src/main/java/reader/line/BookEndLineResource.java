package reader.line;

public class BookEndLineResource {
    public String string;
    public int bottomMargin;
    public int topMargin;
    public int chapterIndex;
    public int startPos;
    public Object title;
    public BookEndLineResource(String string) {
        this.string = string;
    }
    public int getBottomMargin() {
        return bottomMargin;
    }
    public int getTopMargin() {
        return topMargin;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
    public void setStartPos(int value) {
        this.startPos = value;
    }
    public void setTitle(Object object0) {
        this.title = object0;
    }
}
