/*
 * Shows a dialog with a close button and a ListView of text rows. When a row is tapped, it passes
 * that row's category to an ItemSelectListener and then dismisses. The inner adapter keeps rows as
 * three parallel lists (text, category, value), filled through addItem and changed through
 * updateItem, which matches rows by category. With night styling enabled, each show tints the
 * background view, and rows take their text and divider colors from the global night-mode flag.
 * The constructor builds the layout with onShowWithOrientation before looking up any view, so the
 * ids passed in must belong to that layout.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import picker.ItemSelectListener;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表选择弹窗：封装列表、关闭按钮与选择回调。
 */
public class ListPickerDialog extends BaseDialog {
    public ItemSelectListener itemListener;
    /**
     * Any value not above 0, including this -1 default, makes getView use the default row layout.
     */
    public int itemLayoutRes = -1;
    /**
     * When false, neither applyNightMode nor getView changes any colors.
     */
    public boolean isNightStyleEnabled = false;
    /**
     * Records whether the last applyNightMode call applied the night palette.
     */
    public boolean nightStyleApplied = false;
    public Context appContext;
    public View backgroundView;
    public ListView listView;
    public ListPickerAdapter adapter;

    public ListPickerDialog(Activity activity, int orientation, int closeBtnRes, int listViewRes, int animationRes) {
        // Delegates with layoutRes -1, so rows use the default layout.
        this(activity, orientation, -1, closeBtnRes, listViewRes, animationRes);
    }

    @Override
    public void onShow() {
        // Night styling is reapplied on every show, so a mode change between shows is picked up
        // before the root view appears.
        if (this.isNightStyleEnabled) {
            applyNightMode();
        }
        this.rootView.show();
    }

    public final void applyNightMode() {
        if (this.isNightStyleEnabled) {
            View view = this.backgroundView;
            if (view != null) {
                boolean isNightMode = CommonConfig.isNightMode;
                // -1 is opaque white; night mode uses a fixed dark color instead.
                view.setBackgroundTintList(ColorStateList.valueOf(isNightMode ? -13421773 : -1));
                // API 28 and above recolor the spot shadow; older versions only raise the
                // elevation to 16dp.
                if (Build.VERSION.SDK_INT >= 28) {
                    this.backgroundView.setOutlineSpotShadowColor(CommonUtility.getColor(R.color.menuSpotShadowColor));
                } else {
                    this.backgroundView.setElevation(CommonUtility.dp2px(16.0f));
                }
                this.nightStyleApplied = isNightMode;
                this.backgroundView.invalidate();
            }
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 重刷数据，仅在适配器项变更后调用。
     */
    public void refreshItems() {
        // Needed after addItem or updateItem, because these change the adapter's lists without
        // notifying the ListView.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 设置每个列表项点击后的回调。
     *
     * @param itemSelectListener 回调，参数为项的 id。
     */
    public void setItemListener(ItemSelectListener itemSelectListener) {
        this.itemListener = itemSelectListener;
    }

    /**
     * @param layoutRes 列表项布局资源ID，不大于 0 时使用默认布局。
     */
    public ListPickerDialog(Activity activity, int orientation, int layoutRes, int closeBtnRes, int listViewRes, int animationRes) {
        // onShowWithOrientation must run before rootView is read on the lines below.
        this.appContext = activity.getApplicationContext();
        onShowWithOrientation(activity, null, orientation, animationRes, true);
        this.itemLayoutRes = layoutRes;
        View findViewById = this.rootView.findViewById(closeBtnRes);
        // The close-button view also serves as backgroundView, which is the view applyNightMode
        // tints.
        this.backgroundView = findViewById;
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListPickerDialog.this.onCloseClick(view);
            }
        });
        this.listView = this.rootView.findViewById(listViewRes);
        ListPickerAdapter listPickerAdapter = new ListPickerAdapter();
        this.adapter = listPickerAdapter;
        this.listView.setAdapter(listPickerAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ListPickerDialog.this.itemListener != null) {
                    // id is getItemId's value, the row's category narrowed to int, not the row
                    // position.
                    ListPickerDialog.this.itemListener.onSelect((int) id);
                }
                ListPickerDialog.this.dismiss();
            }
        });
    }

    /**
     * 添加表项。
     */
    public boolean addItem(String text, int value, int category) {
        // category is both the id reported on selection and the key updateItem matches. Duplicate
        // categories are accepted, and updateItem then changes only the first of them.
        return this.adapter.addEntry(text, value, category);
    }

    /**
     * 根据标识更新表项。
     */
    public boolean updateItem(String text, int value, int category) {
        return this.adapter.updateEntry(text, value, category);
    }

    public class ListPickerAdapter extends BaseAdapter {
        public ArrayList<String> texts = new ArrayList<>();
        public List<Integer> categories = new ArrayList<>();
        public List<Integer> values = new ArrayList<>();

        public boolean addEntry(String text, int value, int category) {
            // ArrayList.add always returns true, so every call appends to all three lists, keeps
            // them aligned by index, and returns true.
            return this.texts.add(text) && this.categories.add(Integer.valueOf(category)) && this.values.add(Integer.valueOf(value));
        }

        public boolean updateEntry(String text, int value, int category) {
            // Searches linearly for the first row whose category equals the given one and replaces
            // all three entries at that index. It returns false and changes nothing when no row
            // matches.
            int size = this.categories.size();
            for (int index = 0; index < size; index++) {
                if (this.categories.get(index).equals(category)) {
                    this.texts.set(index, text);
                    this.categories.set(index, Integer.valueOf(category));
                    this.values.set(index, Integer.valueOf(value));
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getItem(int position) {
            return this.texts.get(position);
        }

        @Override
        public int getCount() {
            return this.texts.size();
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its category rather than its position.
            return this.categories.get(position).intValue();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate;
            // Only new rows are inflated. Recycled views keep their title TextView in the tag,
            // which saves a lookup on each bind.
            if (convertView == null) {
                if (ListPickerDialog.this.itemLayoutRes > 0) {
                    inflate = LayoutInflater.from(ListPickerDialog.this.appContext).inflate(ListPickerDialog.this.itemLayoutRes, parent, false);
                } else {
                    inflate = LayoutInflater.from(ListPickerDialog.this.appContext).inflate(R.layout.item_popupmenu_title, parent, false);
                }
                inflate.setTag(inflate.findViewById(R.id.text_mainmenu_title));
            } else {
                inflate = convertView;
            }
            TextView textView = (TextView) inflate.getTag();
            textView.setText(getItem(position));
            View divider = inflate.findViewById(R.id.item_diver);
            if (divider != null) {
                // The last row hides its divider so no line trails the list. For example, with 3
                // rows, position 2 hides it.
                if (position == getCount() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                    if (ListPickerDialog.this.isNightStyleEnabled) {
                        divider.setBackgroundColor(CommonUtility.getColor(CommonConfig.isNightMode ? R.color.line_night : R.color.line));
                    }
                }
            }
            // -1 is opaque white and -16777216 is opaque black. The color is applied only when
            // night styling is enabled.
            int textColor = CommonConfig.isNightMode ? -1 : -16777216;
            if (ListPickerDialog.this.isNightStyleEnabled) {
                textView.setTextColor(textColor);
            }
            // Each bind installs a new listener that captures this position, reports the row's
            // category, then dismisses.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ListPickerDialog.this.itemListener != null) {
                        ListPickerDialog.this.itemListener.onSelect((int) getItemId(position));
                    }
                    ListPickerDialog.this.dismiss();
                }
            });
            return inflate;
        }
    }
}
