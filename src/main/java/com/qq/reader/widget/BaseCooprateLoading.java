/*
 * Loading indicator that adds nothing to COUILottieLoadingView. Each constructor passes its
 * arguments to the matching super constructor, and the one-argument form supplies a null attribute
 * set.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.progressbar.COUILottieLoadingView;

public class BaseCooprateLoading extends COUILottieLoadingView {

    public BaseCooprateLoading(Context context) {
        super(context, null);
    }

    public BaseCooprateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCooprateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
