/*
 * Forces every row's layout params to a MATCH_PARENT width: each generated set is rewritten by
 * span, and checkLayoutParams rejects any other width.
 */
package com.qq.reader.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose rows always span the list's full width, whatever width their own layout
 * asks for.
 */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return span(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return span(super.generateLayoutParams(lp));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, android.util.AttributeSet attrs) {
        return span(super.generateLayoutParams(c, attrs));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // RecyclerView regenerates params that fail this check through generateLayoutParams, so a
        // row inflated with a fixed or wrap width gets spanned too.
        return super.checkLayoutParams(lp) && lp.width == RecyclerView.LayoutParams.MATCH_PARENT;
    }

    private static RecyclerView.LayoutParams span(RecyclerView.LayoutParams lp) {
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
        return lp;
    }
}
