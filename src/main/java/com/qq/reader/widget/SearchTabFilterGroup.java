/*
 * Builds one filter option's title and item chips into a vertical layout and tracks two id sets:
 * the committed choice and the pending one the chips show. bind builds the chips from the
 * committed set, clicks edit only the pending set, applySelection copies pending into committed,
 * and onSelected or onUnselected copy committed back into pending. setSelectedIds must come before
 * bind, since bind adds the option's default only when nothing is committed.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.module.bookstore.search.SearchTabInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One option of the search filter popup: its name and its items as chips. Clicking chips changes
 * the pending choice (one item, or several when the option's selectMode is 1); applySelection
 * commits it, onUnselected (popup closed without confirming) drops it, onSelected (popup opened)
 * starts from the committed choice.
 */
public class SearchTabFilterGroup {

    public interface OnFilterTextListener {
        /** An item that is selected when the group is bound. */
        void onTextSelected(SearchTabInfo.SearchTabItem item);
    }

    public interface OnFilterSelectListener {
        void onItemSelected(SearchTabInfo.SearchTabOption option, View selectedView);
    }

    /**
     * Chips per row: with 9 items, rows hold items 0 to 3, 4 to 7, and 8.
     */
    private static final int PER_ROW = 4;
    private final Context context;
    private final LinearLayout root;
    private SearchTabInfo.SearchTabOption option;
    /**
     * Linked sets keep each id once, in the order it was added.
     */
    private final Set<Integer> committedIds = new LinkedHashSet<>();
    private final Set<Integer> pendingIds = new LinkedHashSet<>();
    private final List<TextView> chips = new ArrayList<>();
    private OnFilterTextListener textListener;
    private OnFilterSelectListener selectListener;

    public SearchTabFilterGroup(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, 0);
    }

    public void setOnItemTextListener(OnFilterTextListener listener) {
        textListener = listener;
    }

    public void setOnItemSelectListener(OnFilterSelectListener listener) {
        selectListener = listener;
    }

    /** The items chosen before binding (ids of the option's items). */
    public void setSelectedIds(int[] ids) {
        committedIds.clear();
        if (ids != null) {
            for (int id : ids) {
                committedIds.add(id);
            }
        }
    }

    public View getView() {
        return root;
    }

    public SearchTabInfo.SearchTabOption getOption() {
        return option;
    }

    public void bind(SearchTabInfo.SearchTabOption option) {
        this.option = option;
        // A negative defaultItemId means the option has no default.
        if (committedIds.isEmpty() && option.defaultItemId >= 0) {
            committedIds.add(option.defaultItemId);
        }
        root.removeAllViews();
        chips.clear();
        TextView title = new TextView(context);
        title.setText(option.name);
        title.setTextSize(14);
        title.setTextColor(0xFF666666);
        root.addView(title);
        LinearLayout row = null;
        for (int i = 0; i < option.items.size(); i++) {
            // Index 0 always starts a row, so row is set before the first chip is added.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            SearchTabInfo.SearchTabItem item = option.items.get(i);
            TextView chip = new TextView(context);
            chip.setText(item.name);
            chip.setTextSize(13);
            chip.setPadding(dp(10), dp(6), dp(10), dp(6));
            chip.setTag(item);
            chip.setOnClickListener(this::onChipClicked);
            chips.add(chip);
            row.addView(chip);
            // The text listener is told of each committed item as its chip is built, in the
            // option's item order.
            if (committedIds.contains(item.id) && textListener != null) {
                textListener.onTextSelected(item);
            }
        }
        // Pending starts equal to committed, so the chips first show the committed choice.
        pendingIds.clear();
        pendingIds.addAll(committedIds);
        refreshChips();
    }

    private void onChipClicked(View view) {
        SearchTabInfo.SearchTabItem item = (SearchTabInfo.SearchTabItem) view.getTag();
        // In mode 1 a click toggles the item; in any other mode the click replaces the choice, and
        // clicking the chosen chip again keeps it chosen.
        if (option.selectMode == 1) {
            if (!pendingIds.remove(item.id)) {
                pendingIds.add(item.id);
            }
        } else {
            pendingIds.clear();
            pendingIds.add(item.id);
        }
        refreshChips();
        // The listener hears every click, but nothing is committed until applySelection.
        if (selectListener != null) {
            selectListener.onItemSelected(option, view);
        }
    }

    /** Commits the chips' choice. */
    public void applySelection() {
        committedIds.clear();
        committedIds.addAll(pendingIds);
    }

    /** The committed items, in the option's order. */
    public List<SearchTabInfo.SearchTabItem> getSelectedItems() {
        // Committed ids that match no item of the option are left out; the order follows the
        // option, not the order of choosing.
        List<SearchTabInfo.SearchTabItem> list = new ArrayList<>();
        if (option != null) {
            for (SearchTabInfo.SearchTabItem item : option.items) {
                if (committedIds.contains(item.id)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Both sets are emptied, so the cleared choice holds at once, without applySelection.
     */
    public void clearSelection() {
        committedIds.clear();
        pendingIds.clear();
        refreshChips();
    }

    public void onSelected() {
        pendingIds.clear();
        pendingIds.addAll(committedIds);
        refreshChips();
    }

    public void onUnselected() {
        // Closing without confirming discards the pending edits by restoring the committed choice.
        onSelected();
    }

    private void refreshChips() {
        for (TextView chip : chips) {
            boolean selected = pendingIds.contains(((SearchTabInfo.SearchTabItem) chip.getTag()).id);
            chip.setSelected(selected);
            chip.setTextColor(selected ? 0xFF4C7BF4 : Color.DKGRAY);
        }
    }

    private int dp(int v) {
        // Truncates toward zero: at density 2.75, 8 dp gives 22 px.
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
