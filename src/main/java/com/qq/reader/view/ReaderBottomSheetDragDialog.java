package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;

/**
 * 支持拖拽的公共类
 * 1.支持拖拽的内容写到这里
 * 2.不支持拖拽不应该写到这里
 */
public class ReaderBottomSheetDragDialog extends ReaderBottomSheetDialog {

    protected ReaderBottomSheetDragDialog(Context context) {
        super(context);
    }

    /**
     * Empty, so the drag handle stays visible whatever hideDrag says.
     */
    @Override
    public void hideDragView() {
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void show() {
        Activity activity = ActivityUtils2.getActivity(getContext());
        if (activity != null) {
            // Screen protection is applied here unless a custom dark mode is set.
            if (!darkModeEnabled) {
                ScreenModeUtils.createScreenProtectPopupStatic(activity,getWindow(),-1,getContentView());
            }
            super.show();
        }else {
            super.show();
        }
    }

    public boolean darkModeEnabled;

    /**
     * This stores the flag in darkModeEnabled and passes it on to the parent, so
     * its suitPanel honours it too.
     */
    @Override
    public void setCustomDarkMode(boolean customDarkMode) {
        darkModeEnabled = customDarkMode;
        super.setCustomDarkMode(customDarkMode);
    }
}
