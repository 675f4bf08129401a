package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI (ColorOS UI) library's panel layout (not served by any public registry):
 * the vertical layout of a bottom sheet, a drag handle above the content.
 */
public class COUIDraggableVerticalLinearLayout extends LinearLayout {

    private final View dragView;

    public COUIDraggableVerticalLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        dragView = new View(context);
        int density = (int) context.getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams(32 * density, 4 * density);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        params.topMargin = 8 * density;
        params.bottomMargin = 8 * density;
        dragView.setBackgroundColor(0xFFBDBDBD);
        addView(dragView, params);
    }

    /** The drag handle. */
    public View getDragView() {
        return dragView;
    }
}
