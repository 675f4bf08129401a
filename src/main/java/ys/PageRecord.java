package ys;

public class PageRecord {
    public boolean atStart;
    public boolean completed;
    public int startPos;
    public String text;
    public void setAtStart(boolean value) {
        this.atStart = value;
    }
    public void setCompleted(boolean value) {
        this.completed = value;
    }
    public void setStartPos(int value) {
        this.startPos = value;
    }
    public void setText(String string0) {
        this.text = string0;
    }
}
