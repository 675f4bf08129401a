/*
 * Groups the on-screen geometry of one bookmark selection: rect lists for the start and end, start
 * and end handle rects, the start page info, and the owning BookMarkItem given to the constructor.
 * Setters assign the given reference as is, with no copy or null check.
 */
package bookmark;

import com.qq.reader.talmero.selection.SelectionRect;

import app.reader.page.ReadPageInfo;

import java.util.ArrayList;
import java.util.List;

public class BookMarkSelection {
    /**
     * Both rect lists start empty; setStartRects and setEndRects replace the list, so the caller
     * and this selection then share one list object.
     */
    public List<SelectionRect> startRects = new ArrayList<>();

    public void setStartPos(ReadPageInfo startPos) {
        this.startPos = startPos;
    }

    public void setEndRects(List<SelectionRect> endRects) {
        this.endRects = endRects;
    }

    public List<SelectionRect> endRects = new ArrayList<>();
    public ReadPageInfo startPos;
    public SelectionRect endHandle;
    public SelectionRect startHandle;
    public BookMarkItem item;

    /**
     * This does not add the selection to item.items; addItem on the item is a separate call.
     */
    public BookMarkSelection(BookMarkItem item) {
        this.item = item;
    }

    public ReadPageInfo getStartPos() {
        return startPos;
    }

    public SelectionRect getEndHandle() {
        return endHandle;
    }

    public SelectionRect getStartHandle() {
        return startHandle;
    }

    public List<SelectionRect> getStartRects() {
        return startRects;
    }

    public void setEndHandle(SelectionRect endHandle) {
        this.endHandle = endHandle;
    }

    public void setStartHandle(SelectionRect startHandle) {
        this.startHandle = startHandle;
    }

    public void setStartRects(List<SelectionRect> startRects) {
        this.startRects = startRects;
    }
}
