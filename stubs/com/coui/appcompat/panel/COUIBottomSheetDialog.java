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
    private COUIDraggableVerticalLinearLayout dragableLayout;

    public COUIBottomSheetDialog(Context context) {
        super(context);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(wrap(view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(wrap(view, params));
    }

    /** The content goes below the drag handle, as in the COUI panel. */
    private View wrap(View view, ViewGroup.LayoutParams params) {
        dragableLayout = new COUIDraggableVerticalLinearLayout(getContext());
        if (params != null) {
            dragableLayout.addView(view, params);
        } else {
            dragableLayout.addView(view);
        }
        return dragableLayout;
    }

    /** Whether the sheet may be pulled up beyond its first height (expanded). */
    public void setCanPullUp(boolean canPullUp) {
        getBehavior().setSkipCollapsed(!canPullUp);
    }

    /** The view set as content, or null. */
    public View getContentView() {
        return contentView;
    }

    /** The layout that holds the drag handle and the content (null before setContentView). */
    public COUIDraggableVerticalLinearLayout getDragableLinearLayout() {
        return dragableLayout;
    }

    /** The sheet that holds the layout. */
    private ViewGroup getSheet() {
        return (ViewGroup) findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    /** Hides the drag handle. */
    public void hideDragView() {
        if (dragableLayout != null) {
            dragableLayout.getDragView().setVisibility(View.GONE);
        }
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
        ViewGroup sheet = getSheet();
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
