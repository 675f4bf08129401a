package ys;

/**
 * What is kept of a PageLayout to lay it out again later: its text, where its chapter starts and
 * whether it holds the whole chapter.
 */
public class PageRecord {
    private String text;
    private boolean completed;
    private int startPos;
    private boolean atStart;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public boolean isAtStart() {
        return atStart;
    }

    public void setAtStart(boolean atStart) {
        this.atStart = atStart;
    }
}
