package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIBottomSheetDialog} (not served by any public
 * registry): material's bottom sheet dialog, with the sheet container and the content view at hand.
 */
public class COUIBottomSheetDialog extends BottomSheetDialog {

    private View contentView;

    public COUIBottomSheetDialog(Context context) {
        super(context);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    /** The view set as content, or null. */
    public View getContentView() {
        return contentView;
    }

    /** The sheet that holds the content (and, in COUI, the drag handle). */
    public ViewGroup getDragableLinearLayout() {
        return (ViewGroup) findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    /** Hides the drag handle; the material sheet draws none. */
    public void hideDragView() {
    }
}
