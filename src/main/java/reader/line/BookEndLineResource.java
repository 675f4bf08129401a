package reader.line;

// P3SKEL
public class BookEndLineResource {
    public String string;
    public int bottomMargin;
    public int topMargin;
    public int startPos;
    public BookEndLineResource(String string) {
        this.string = string;
    }
    public int getBottomMargin() {
        return bottomMargin;
    }
    public int getTopMargin() {
        return topMargin;
    }
    public void setStartPos(int value) {
        this.startPos = value;
    }
}
