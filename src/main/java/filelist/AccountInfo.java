/*
 * Adapts a list of book entries to file rows, each showing the entry's name, its size and a state
 * cell driven by its status code. Status 2 hides the cell, and 3 shows the on-shelf text with no
 * tap action. Any other code shows a box, ticked for 1, that toggles the status between 0 and 1 on
 * tap, redraws the list and reports the new selection to the listener. setOpened moves entries
 * with a matching path to 3 or back to 0.
 */
package filelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.reader.localbook.R;

import java.util.ArrayList;
import java.util.List;

import book.BookInfo;
import bookitem.BookSelectListener;

/**
 * The rows of the archive browser: a book entry with its selection box (or "on the shelf"), a
 * folder of the archive with its item count. Ticking a book's box tells the select listener.
 */
public class AccountInfo extends BaseAdapter {
    private final Context context;
    private List<BookInfo> items;
    private BookSelectListener selectListener;

    public AccountInfo(Context context, List<BookInfo> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<BookInfo> items) {
        // This setter does not redraw, so callers must call notifyDataSetChanged afterwards.
        this.items = items;
    }

    public void setSelectListener(BookSelectListener listener) {
        this.selectListener = listener;
    }

    /** Marks the entry at path as on the shelf (or not). */
    public void setOpened(String path, boolean opened) {
        // Every entry with an equal path is changed, not just the first, and TextUtils.equals also
        // matches two null paths.
        for (BookInfo item : items) {
            if (TextUtils.equals(path, item.getPath())) {
                // Unmarking sets 0, so an entry that was ticked (1) or hidden (2) before ends up
                // as an unticked box.
                item.setStatus(opened ? 3 : 0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Each branch below sets or clears the state
        // cell's click listener so no toggle carries over from the row's earlier entry.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.localbook_file_item, parent, false);
        final BookInfo item = items.get(position);
        ((TextView) row.findViewById(R.id.localbook_file_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.localbook_file_info)).setText(item.getSize());
        TextView state = row.findViewById(R.id.localbook_file_state);
        int status = item.getStatus();
        if (status == 2) {
            state.setVisibility(View.GONE);
            state.setOnClickListener(null);
        } else {
            state.setVisibility(View.VISIBLE);
            if (status == 3) {
                state.setText(R.string.localbook_on_shelf);
                state.setOnClickListener(null);
            } else {
                // Status 1 shows a checked box, and 0 or any other code besides 2 and 3 shows an
                // empty one.
                state.setText(status == 1 ? "\u2611" : "\u2610");
                state.setOnClickListener(v -> {
                    // Reads the status at tap time, not bind time, so repeated taps alternate: 0
                    // becomes 1 with selected true, and 1 becomes 0 with selected false.
                    boolean selected = item.getStatus() == 0;
                    item.setStatus(selected ? 1 : 0);
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(item, selected);
                    }
                });
            }
        }
        return row;
    }
}
