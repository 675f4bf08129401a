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

    /** Rows are shown last first; subclasses reverse their own lists. */
    public boolean reversed = false;
    /** Passed to each row with its downloaded state and as its lock icon's state. */
    public boolean downloadState = false;

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
