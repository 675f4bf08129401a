/*
 * Extends AppCompat's Toolbar. After setIsTitleCenterStyle(true), each layout pass moves any child
 * TextView whose text equals the title to the horizontal centre.
 */
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIToolbar} (not served by any public registry):
 * AppCompat's toolbar, whose title may be centred.
 */
public class COUIToolbar extends Toolbar {

    private boolean titleCenter;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsTitleCenterStyle(boolean center) {
        titleCenter = center;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!titleCenter) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText() != null
                    && ((TextView) child).getText().equals(getTitle())) {
                int width = child.getMeasuredWidth();
                int left = (getWidth() - width) / 2;
                child.layout(left, child.getTop(), left + width, child.getBottom());
            }
        }
    }
}
