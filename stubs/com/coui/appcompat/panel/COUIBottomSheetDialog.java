package com.coui.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

    private Drawable panelBackground;
    private Integer panelTint;

    /** The sheet's background. */
    public void setPanelBackground(Drawable background) {
        panelBackground = background;
        applyPanel();
    }

    /** The colour the sheet's background is tinted with. */
    public void setPanelBackgroundTintColor(int color) {
        panelTint = color;
        applyPanel();
    }

    /** The drag handle's colour; the material sheet draws no handle. */
    public void setPanelDragViewDrawableTintColor(int color) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyPanel();
    }

    private void applyPanel() {
        ViewGroup sheet = getDragableLinearLayout();
        if (sheet == null) {
            return;
        }
        if (panelBackground != null) {
            sheet.setBackground(panelBackground);
        }
        if (panelTint != null && sheet.getBackground() != null) {
            sheet.getBackground().mutate().setTint(panelTint);
        }
    }
}
