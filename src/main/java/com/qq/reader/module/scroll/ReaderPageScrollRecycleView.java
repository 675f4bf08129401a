/*
 * A RecyclerView that lets its parent ReaderPageScrollContentView see each touch first and can
 * stop the list from acting on a gesture. Once the parent consumes an event, intercepted stays
 * true for the rest of that gesture; UP and CANCEL are still passed to RecyclerView so it can
 * reset its own touch state. With scrollEnabled false, touches the parent does not take are
 * reported unhandled and never reach RecyclerView. Two int-keyed SparseArrays, one of views and
 * one of page layouts, are exposed through getters.
 */
package com.qq.reader.module.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

import reader.pagination.PageLayout;

public class ReaderPageScrollRecycleView extends RecyclerView {
    /**
     * True from the first parent-handled event of a gesture until its UP or CANCEL.
     */
    public boolean intercepted;
    public String pageKey;
    public SparseArray<View> realDataList = new SparseArray<>();
    public SparseArray<PageLayout> realBufferList = new SparseArray<>();
    public boolean scrollEnabled = true;

    public ReaderPageScrollRecycleView(@NonNull Context context, String pageKey) {
        super(context);
        this.pageKey = pageKey;
    }

    public ReaderPageScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result;
        // The parent must be a ReaderPageScrollContentView, or this cast throws; the parent sees
        // every event, even in the middle of a gesture.
        boolean hasIntercepter = ((ReaderPageScrollContentView)getParent()).onTouchEvent(e);

        if (hasIntercepter || intercepted) {
            Log.d("ScrollRV", "scrollFlipView handled!!!" + "action:" + e.getAction() + ",intercepted:" + intercepted);
            //将触摸事件设置为已拦截，防止RecyclerView处理点击事件
            intercepted = e.getAction() != MotionEvent.ACTION_CANCEL && e.getAction() != MotionEvent.ACTION_UP;

            if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
                // Only ending events reach RecyclerView here, so it can finish or reset its
                // gesture state without scrolling for this gesture.
                super.onTouchEvent(e);
            }
            return true;
        } else {
            // The short-circuit skips super entirely when scrolling is disabled, so the list
            // neither tracks nor scrolls the touch.
            result = scrollEnabled && super.onTouchEvent(e);
            Log.d("ScrollRV", "scrollFlipView don't handle it. " + "action:" + e.getAction() + ",result:" + result);
            return result;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    public SparseArray<PageLayout> getRealBufferList() {
        return realBufferList;
    }

    public SparseArray<View> getRealDataList() {
        return realDataList;
    }
}
