package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The search box: an input with a drop-down list of suggestions shown in a list view of the page
 * (setListView). The list shows while the adapter has rows and the box has focus, and hides on
 * hideDropDown or when the box is emptied. A clicked row's drop-down text (DropDownTextProvider)
 * goes into the box before the click listener runs.
 */
public class DropDownEditText extends EditText {

    /** The text a row puts into the box when it is chosen (null or "": the box keeps its text). */
    public interface DropDownTextProvider {
        CharSequence getDropDownText(int position);
    }

    /** An adapter that needs the list it fills. */
    public interface DropDownListBinder {
        void setListView(ListView listView);
    }

    private ListView listView;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter != null && adapter.getCount() > 0 && hasFocus()) {
                showDropDown();
            } else if (adapter != null && adapter.getCount() == 0) {
                hideDropDown();
            }
        }
    };

    public DropDownEditText(Context context) {
        super(context);
    }

    public DropDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter instanceof DropDownTextProvider) {
                CharSequence text = ((DropDownTextProvider) adapter).getDropDownText(position);
                if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, getText())) {
                    setText(text);
                    setSelection(getText().length());
                }
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public <T extends ListAdapter> void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        if (adapter instanceof DropDownListBinder) {
            ((DropDownListBinder) adapter).setListView(listView);
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.length() == 0) {
            hideDropDown();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void showDropDown() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDropDown() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    public boolean isDropDownShowing() {
        return listView != null && listView.getVisibility() == View.VISIBLE;
    }
}
