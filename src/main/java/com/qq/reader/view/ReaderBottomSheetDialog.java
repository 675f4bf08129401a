/*
 * A bottom sheet dialog that hides its drag handle whenever content is set, and checks the hosting
 * activity and applies screen protection before showing. show hands off to suitPanel, which
 * subclasses can override to change what happens before display. hideDrag and customDarkMode are
 * read only when hideDragView or suitPanel runs, so they must be set before setContentView or show
 * to take effect.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.tencent.mars.xlog.Log;

public class ReaderBottomSheetDialog extends COUIBottomSheetDialog {
    private boolean hideDrag = true;

    public ReaderBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public ReaderBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Hides the child with id r inside the draggable layout. It does nothing if hideDrag is false,
     * the layout is null or no such child exists.
     */
    @Override
    public void hideDragView() {
        if (!hideDrag){
            return;
        }
        if (getDragableLinearLayout() !=null && getDragableLinearLayout().findViewById(R.id.r) != null) {
            getDragableLinearLayout().findViewById(R.id.r).setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID,null));
        super.setContentView(layoutResID);
        hideDragView();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        hideDragView();
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hideDragView();
    }

    @Override
    public void show() {
        suitPanel();
    }

    public void suitPanel(){
        Activity activity = ActivityUtils2.getActivity(getContext());
        if (activity != null) {
            // The dialog is not shown if the activity is already destroyed.
            if (ActivityUtils2.isActivityDestroyed(activity)) {
                return;
            }
            if (!customDarkMode){
                // Screen protection uses the current content view, so content should be set before
                // show.
                ScreenModeUtils.createScreenProtectPopupStatic(activity,getWindow(),-1,getContentView());
            }
        }
        // An exception from showing is caught and logged at debug level, so callers never see a
        // failed display.
        try {
            super.show();
        } catch (Exception e) {
            Log.d(this.getClass().getName(), "dialog display failed", e);
        }
    }

    public boolean isHideDrag() {
        return hideDrag;
    }

    public void setHideDrag(boolean hideDrag) {
        this.hideDrag = hideDrag;
    }

    private boolean customDarkMode;

    public void setCustomDarkMode(boolean customDarkMode) {
        this.customDarkMode = customDarkMode;
    }
}
