/*
 * The bottom sheet's rows are rebuilt on each show from the bookmark handle's group list. The
 * order is a title row, the new-group row, and then every group except the one whose id equals
 * categoryId. Any tap first dismisses the sheet and then calls the listener, so callers should set
 * categoryId and the listener before show.
 */
package com.qq.reader.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.MetroItem;

import java.util.List;

/**
 * 选择把书移到哪个分组：列出全部分组（当前所在分组除外）和“新建分组”。
 */
public class CategoryGroupSelectDialog extends ReaderBottomSheetDialog {

    public interface GroupSelectListener {
        void onGroupSelected(int groupId);

        void onCreateCategory();
    }

    /**
     * May be null; every click handler checks for this before calling it.
     */
    public GroupSelectListener groupSelectListener;
    /** 当前所在的分组，不在列表中出现；-1 表示不在任何分组 */
    public int categoryId = -1;
    private LinearLayout listView;

    public CategoryGroupSelectDialog(@NonNull Context context) {
        super(context);
        ScrollView scrollView = new ScrollView(context);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    public void setGroupSelectListener(GroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void show() {
        // Rebuilding before each show picks up any groups added since the last show, as well as a
        // changed categoryId.
        bindGroups();
        super.show();
    }

    private void bindGroups() {
        listView.removeAllViews();
        // The title row gets no click listener.
        listView.addView(makeItem("移到分组", false));
        TextView create = makeItem("+ 新建分组", true);
        create.setOnClickListener(v -> {
            // The sheet is dismissed before the callback, so a dialog the callback opens is not
            // covered by this one.
            dismiss();
            if (groupSelectListener != null) {
                groupSelectListener.onCreateCategory();
            }
        });
        listView.addView(create);
        List<MetroItem> groups = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarkGroups();
        // With no group list, only the title and new-group rows are shown.
        if (groups == null) {
            return;
        }
        for (final MetroItem group : groups) {
            // Null entries are skipped; with the default categoryId of -1, a group is skipped only
            // if its own id is -1.
            if (group == null || group.getId() == categoryId) {
                continue;
            }
            TextView item = makeItem(group.getName(), true);
            item.setOnClickListener(v -> {
                dismiss();
                if (groupSelectListener != null) {
                    groupSelectListener.onGroupSelected(group.getId());
                }
            });
            listView.addView(item);
        }
    }

    private TextView makeItem(String text, boolean clickable) {
        TextView view = new TextView(getContext());
        // For example, 14 dp at density 3 gives 42 px; fractions are truncated.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        // The flag only picks 16 or 14 sp text; rows become clickable only through
        // setOnClickListener.
        view.setTextSize(clickable ? 16 : 14);
        return view;
    }
}
