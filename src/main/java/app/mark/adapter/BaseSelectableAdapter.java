package app.mark.adapter;

import android.widget.BaseAdapter;

import com.qq.reader.talmero.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for lists whose rows can be picked. selectable and selectionMode are plain flags that
 * subclasses read when binding rows.
 */
public abstract class BaseSelectableAdapter extends BaseAdapter {
    public boolean selectionMode = false;
    public boolean selectable = false;
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public abstract void toggleItem(int position);

    public abstract void clearSelection();

    public abstract void setSelectedPositions(ArrayList<Integer> positions);

    public abstract long resolveId(long position);

    public int getLayoutId() {
        return R.layout.selectable_list_item;
    }

    public void setSelectionMode(boolean pSelectionMode) {
        this.selectionMode = pSelectionMode;
    }

    public abstract void replaceAll(Collection<? extends Object> list);
    public void addItems(Collection arg0) {}
    public void clearItems() {}
    public long getCurrentKey(long arg0) { return 0L; }
    public long locateChapterIndex(long arg0) { return 0L; }
    public void replaceData(Collection arg0) {}
    public void setCurChapterIndex(int arg0) {}
    public void setCurChapterPos(int arg0) {}
    public void setFreeChapterIndexes(ArrayList arg0) {}
    public void setPurchasedIndexes(ArrayList arg0) {}
    public void setReverseOrder(boolean arg0) {}
    public void setReversed(boolean arg0) {}
}
