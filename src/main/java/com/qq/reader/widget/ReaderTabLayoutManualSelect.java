package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import tab.TabHolder;

/**
 * 手动设置tab选择
 */
public class ReaderTabLayoutManualSelect extends ReaderTabLayout {
    public ReaderTabLayoutManualSelect(Context context) {
        super(context);
    }

    public ReaderTabLayoutManualSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderTabLayoutManualSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void e0(TabHolder tabHolder) {
        // Always passes true, ignoring noUpdateIndicator, unlike ReaderTabLayout.e0.
        f0(tabHolder, true);
    }
}
