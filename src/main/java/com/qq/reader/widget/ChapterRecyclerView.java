package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that sits inside a scrolling page. With heightMatchParent off it measures to the full
 * height of its items, so the page scrolls it as one block.
 */
public class ChapterRecyclerView extends RecyclerView {

    private boolean heightMatchParent = true;

    public ChapterRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChapterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeightMatchParent(boolean heightMatchParent) {
        this.heightMatchParent = heightMatchParent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!heightMatchParent) {
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
