/*
 * Holds one mutable bookmark record: start and end text positions, timestamps, a type code, text
 * fields, UI flags and a list of BookMarkSelection entries, all public and set directly or through
 * plain setters.
 */
package bookmark;

import position.TextPosition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookMarkItem {
    /**
     * Final only fixes the references; the TextPosition objects are created here and their
     * contents can still change.
     */
    public final TextPosition mStartPos = new TextPosition();
    public final TextPosition mEndPos = new TextPosition();
    public long markTime;
    public long updateTime = -1;
    public int type = 100;
    public String markSelectedContent;
    public String tag;
    public String description;
    public String note;

    /**
     * A copy-on-write list, so readers can iterate while another thread adds, at the cost of
     * copying the array on each add.
     */
    public List<BookMarkSelection> items = new CopyOnWriteArrayList<>();
    public boolean selected;
    public boolean editing = false;
    public int colorIndex = 0;
    public BookMarkSelection selection;


    public void setSelection(BookMarkSelection selection) {
        this.selection = selection;
    }


    public void addItem(BookMarkSelection item) {
        items.add(item);
    }

    public List<BookMarkSelection> getItems() {
        return items;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public String toString() {
        // Prints under the label BaseBookMarkItem and leaves out tag, note, times, flags and the
        // selection list.
        return "BaseBookMarkItem{" +
                "startPos=" + mStartPos +
                ", endPos=" + mEndPos +
                ", type=" + type +
                ", Description='" + description + '\'' +
                ", MarkSelectedContent='" + markSelectedContent + '\'' +
                '}';
    }
    /**
     * Unlike mStartPos and mEndPos, these start out null and no method here sets them.
     */
    public position.TextPosition end;
    public Object id;
    public position.TextPosition start;
    public String text;
}
