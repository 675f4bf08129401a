/*
 * Shows one row with the name of a list that ranks the book and the book's position on it. Every
 * constructor inflates the rank layout into this view. The bean constructor then fills in the name
 * and position and hands taps on the whole row to the given listener. showDivider shows or removes
 * the row's divider.
 */
package com.qq.reader.audiobook.detailpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.DetailBrightPointBean;

public class BrightPointRankView extends RelativeLayout {

    public BrightPointRankView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_rank_layout, this, true);
    }

    public BrightPointRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_rank_layout, this, true);
    }

    /** The book's place on one list: the list's name and the place; a tap runs the listener. */
    public BrightPointRankView(Context context, DetailBrightPointBean.RankDiffListBean bean,
                               View.OnClickListener listener) {
        // Delegating first inflates the layout, so the findViewById calls below find their views;
        // the bean must not be null.
        this(context);
        ((TextView) findViewById(R.id.bright_point_rank_name)).setText(bean.getColumnName());
        ((TextView) findViewById(R.id.bright_point_rank_position)).setText(String.valueOf(bean.getPosition()));
        // The listener is set on the root view, so a tap anywhere on the row triggers it.
        setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes up no space.
     */
    public void showDivider(boolean show) {
        findViewById(R.id.bright_point_rank_divider).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
