/*
 * Shows a modal list of titles in a popup anchored to the activity's content view and keeps which
 * position is selected. Clicking an item checks it, closes the popup and hands the position to the
 * visibility listener when that listener is a ReaderActionBar. Every close, a click included,
 * reports onCancel.
 */
package com.qq.reader.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list under a title bar's title: items by position, one of them selected.
 */
public class ActionBarDropDown {

    /** Told when the list opens and when it closes. */
    public interface DropDownVisibilityListener {
        void onShow();

        void onCancel();
    }

    private final Activity activity;
    private final ListPopupWindow popup;
    /**
     * Backing list of the adapter, so each change to it is followed by notifyDataSetChanged.
     */
    private final List<String> titles = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private DropDownVisibilityListener visibilityListener;
    /**
     * -1 until something is selected; kept even when out of range so that show can apply it later.
     */
    private int selection = -1;

    public ActionBarDropDown(Activity activity) {
        this.activity = activity;
        this.popup = new ListPopupWindow(activity);
        this.adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, titles);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnDismissListener(() -> {
            if (visibilityListener != null) {
                visibilityListener.onCancel();
            }
        });
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(position);
            popup.dismiss();
            // The bar that listens to the list takes the choice.
            if (visibilityListener instanceof ReaderActionBar) {
                ((ReaderActionBar) visibilityListener).onSpinnerItemSelected(position, null);
            }
        });
    }

    public void clear() {
        titles.clear();
        adapter.notifyDataSetChanged();
    }

    public void addItem(int position, String title, Drawable icon) {
        // A position past the end appends: with 3 titles, position 7 inserts at index 3.
        titles.add(Math.min(position, titles.size()), title);
        adapter.notifyDataSetChanged();
    }

    public void setSelection(int position) {
        selection = position;
        // The popup's list is null before the first show, so a selection made earlier, or one out
        // of range, only changes the stored value.
        if (popup.getListView() != null && position >= 0 && position < titles.size()) {
            popup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            popup.getListView().setItemChecked(position, true);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setVisibilityListener(DropDownVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        View anchor = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popup.setAnchorView(anchor);
        popup.show();
        // Called after popup.show(), which builds the list, so the stored selection gets checked.
        setSelection(selection);
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
