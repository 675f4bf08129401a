/*
 * The constructor builds the ListView, which an inner adapter fills by reading the items and
 * checkedPosition fields directly. Because of this, both setters that change those fields call
 * notifyDataSetChanged so the rows are drawn again. Sizes are given in dp and turned into pixels
 * through the context's display metrics. Item clicks go straight to the ListView's listener, and
 * the popup adds no click handling of its own.
 */
package menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.coui.appcompat.poplist.PopupListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up list of {@link PopupListItem}s under an anchor view: disabled items are greyed and
 * take no clicks, the checked position shows a check mark. Clicks go to the item click listener,
 * which dismisses the menu when it is done. It takes Back while it shows: Back closes it.
 */
public class ListMenuDialog extends PopupWindow {

    private final Context context;
    private final ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();
    private List<PopupListItem> items = new ArrayList<>();
    /**
     * -1 matches no adapter position, so no row is checked until setCheckedPosition is called.
     */
    private int checkedPosition = -1;

    public ListMenuDialog(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        setContentView(listView);
        setWidth(dp(180));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setElevation(dp(8));
        // setDismissTouchOutside later switches focus together with outside touches.
        setFocusable(true);
    }

    private int dp(int value) {
        // Turns dp into pixels for the current screen and truncates the result; at density 2.0,
        // dp(180) gives 360.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends PopupListItem> items) {
        // A null list becomes an empty one, so getCount never fails. The caller's list itself is
        // kept and not copied.
        this.items = items != null ? (List<PopupListItem>) items : new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public List<PopupListItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Whether a touch outside the menu closes it. */
    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        // Both are switched together: with false, an outside touch does not close the popup and
        // the popup takes no key events. PopupWindow applies these on the next show or update.
        setFocusable(dismiss);
    }

    /** The item shown checked; -1 for none. */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void showAtAnchor(View anchor) {
        // An anchor without a window token is not attached to a window, so showing against it is
        // skipped.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Drops the menu below the anchor, aligned to the anchor's end edge.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private class ItemAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // For a disabled item this returns false, so the ListView neither highlights it nor
            // reports a click on it.
            return items.get(position).isEnable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled CheckedTextView is reused when one is passed in. Every property is set
            // below, so nothing from an earlier row remains.
            CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : new CheckedTextView(context);
            PopupListItem item = items.get(position);
            view.setText(item.getTitle());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(dp(16), 0, dp(16), 0);
            view.setMinHeight(dp(48));
            // Only the checked position gets a check mark; 0 clears it from reused rows.
            view.setCheckMarkDrawable(position == checkedPosition ? android.R.drawable.checkbox_on_background : 0);
            view.setChecked(position == checkedPosition);
            view.setEnabled(item.isEnable());
            // Disabled items are drawn in a lighter grey.
            view.setTextColor(item.isEnable() ? 0xFF222222 : 0xFFAAAAAA);
            return view;
        }
    }
}
