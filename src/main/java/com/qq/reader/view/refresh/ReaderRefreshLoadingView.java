/*
 * Wraps a single animation view centred in the frame. getLoadingView hands out that one instance,
 * the only way to reach it.
 */
package com.qq.reader.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.oplus.anim.EffectiveAnimationView;

/**
 * 加载中视图：居中的加载动画，显示时由调用方播放、隐藏时停止。
 */
public class ReaderRefreshLoadingView extends FrameLayout {

    private final EffectiveAnimationView loadingView;

    public ReaderRefreshLoadingView(Context context) {
        this(context, null);
    }

    public ReaderRefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new EffectiveAnimationView(context);
        // 48 dp truncated to whole pixels; at density 2.75 this gives 132 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(loadingView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public EffectiveAnimationView getLoadingView() {
        return loadingView;
    }
}
