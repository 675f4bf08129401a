/*
 * Builds a centred row of a spinner and a hint, and switches them by state. The constructor calls
 * initView, which fills contentView, progressBar and hintView and then calls
 * setState(STATE_NORMAL). Because it runs from the constructor, an override runs before the
 * subclass's own field initialisers. setState reads all three views, except for STATE_HIDDEN,
 * which touches only contentView.
 */
package com.qq.reader.view.pullupdownlist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a paging list (XListView.setXListFooter): a spinner and a hint. States: 0 normal
 * ("load more"), 2 loading, 3 hidden, 4 no more data, 5 loading view only (subclasses).
 * Subclasses inflate their own views in initView and fill contentView, progressBar, hintView.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 2;
    public static final int STATE_HIDDEN = 3;
    public static final int STATE_NO_MORE = 4;

    public Context context;
    public View contentView;
    public View progressBar;
    public TextView hintView;
    public int state;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // 12 dp in whole pixels, with the spinner at twice that. At density 2, the padding is 24
        // px and the spinner 48 px square.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        bar.setLayoutParams(new LayoutParams(pad * 2, pad * 2));
        content.addView(bar);
        TextView hint = new TextView(context);
        hint.setPadding(pad, 0, 0, 0);
        content.addView(hint);
        contentView = content;
        progressBar = bar;
        hintView = hint;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_HIDDEN:
                // Only the container is hidden; the spinner and hint keep their last state for
                // when it shows again.
                contentView.setVisibility(View.GONE);
                break;
            case STATE_NO_MORE:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                hintView.setText("已经到底了");
                break;
            case STATE_LOADING:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText("正在加载…");
                break;
            // STATE_NORMAL and any value without its own case land here.
            default:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                hintView.setText("上拉加载更多");
                break;
        }
        // Stored as passed, even when unknown, so getState returns exactly what was set.
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
