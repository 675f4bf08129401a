/*
 * A ReaderTabLayout whose constructors pass straight to the parent; its one change is the
 * single-argument selectTab override below.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;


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
    public void selectTab(Tab tabHolder) {
        // Always passes true, ignoring noUpdateIndicator, unlike ReaderTabLayout.selectTab.
        selectTab(tabHolder, true);
    }
}
