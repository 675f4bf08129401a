package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

/**
 * Pull-to-refresh around the list of a native page: the list is the XListView inside it (one is
 * made when the layout names none).
 */
public class RefreshView extends RefreshLayout {

    private ListView listView;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getListView() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                    break;
                }
            }
            if (listView == null) {
                listView = new XListView(getContext());
                addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return listView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    /**
     * A refresh starts from the top of the list.
     */
    public void prepareRefresh() {
        getListView().setSelection(0);
    }
}
