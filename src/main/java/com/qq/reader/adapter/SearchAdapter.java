/*
 * Renders a BookInfo list for the local-file screens, choosing per row between a group-title
 * layout and the default file-row layout by the item's view type. convert fills only the name for
 * title rows; file rows also get an info line and a state badge chosen by status. Search mode and
 * keyword are plain setters that convert reads through highlight, so changing them affects only
 * rows bound afterwards.
 */
package com.qq.reader.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.localbook.R;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import book.BookInfo;

/**
 * The rows of the local-file lists: a book with its selection state (or "on the shelf"), a folder
 * or archive with its size text, and group titles (view type 10). In search mode the typed
 * keyword is highlighted in the names.
 */
public class SearchAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {
    public static final int VIEW_TYPE_GROUP = 10;

    private final List<Integer> groupHeaderPositions = new ArrayList<>();
    private boolean searchMode;
    private String keyword;

    public SearchAdapter(@Nullable List<BookInfo> data) {
        super(R.layout.localbook_file_item, data);
    }

    public void addGroupHeaderPosition(int position) {
        groupHeaderPositions.add(position);
    }

    public void clearGroupHeaderPositions() {
        groupHeaderPositions.clear();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getDefItemViewType(int position) {
        BookInfo item = getItem(position);
        // A null item, or any view type other than 10, falls back to type 0, which uses the layout
        // passed to the constructor.
        return item != null && item.getViewType() == VIEW_TYPE_GROUP ? VIEW_TYPE_GROUP : 0;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            // Title rows are inflated here; every other type goes to the base adapter, which
            // inflates localbook_file_item.
            return createBaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.localbook_group_title, parent, false));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, int position) {
        BookInfo item = getItem(position);
        if (item == null) {
            return;
        }
        // Title rows also carry a localbook_file_name view, so the name is set before the group
        // check and the title gets highlighted too.
        TextView name = helper.getView(R.id.localbook_file_name);
        name.setText(highlight(item.getName()));
        if (item.getViewType() == VIEW_TYPE_GROUP) {
            return;
        }
        TextView info = helper.getView(R.id.localbook_file_info);
        TextView state = helper.getView(R.id.localbook_file_state);
        int status = item.getStatus();
        // Statuses 2 and 4 show only the size and hide the badge; any other status shows the
        // badge.
        if (status == 2 || status == 4) {
            info.setText(item.getSize());
            state.setVisibility(View.GONE);
        } else {
            // With a type, info reads type, two spaces, then size: type "TXT" and size "1.2M" give
            // "TXT  1.2M".
            info.setText(TextUtils.isEmpty(item.getType()) ? item.getSize() : item.getType() + "  " + item.getSize());
            state.setVisibility(View.VISIBLE);
            // Status 3 shows the on-shelf text, unselected. Otherwise status 1 shows the
            // checked-box character and selected state, and any other value shows the empty box.
            if (status == 3) {
                state.setText(R.string.localbook_on_shelf);
                state.setSelected(false);
            } else {
                state.setText(status == 1 ? "\u2611" : "\u2610");
                state.setSelected(status == 1);
            }
        }
    }

    private CharSequence highlight(String text) {
        // Returns the text unchanged outside search mode, with no keyword, or for null text.
        if (!searchMode || TextUtils.isEmpty(keyword) || text == null) {
            return text;
        }
        // indexOf is case-sensitive and finds only the first match, so text "xabyab" with keyword
        // "ab" colours only characters 1 to 3.
        int start = text.indexOf(keyword);
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // An exclusive-exclusive span does not grow when text is inserted at its edges.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#E8554D")), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
