/*
 * Dialog base that repositions and resizes its window for notch and full-screen layouts before
 * each show or resume. It goes by ReaderConfig.defaultSizeLevel and by the orientation recorded in
 * the onShow overrides. onResumeDialog and showAdjusted run the same steps in the same order: the
 * screen-protect call, adjustDialogOffset, then adjustDialogHeight, and only then resume or show
 * rootView. Because adjustDialogHeight runs last, its y value wins over the offset when both
 * apply.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.utils.SysDeviceUtils;

import compat.WindowCompat2;
import app.config7.ReaderConfig;

/**
 * 自己需求的扩展类
 */
public class ExtendedDialog extends BaseDialog {

    /**
     * Orientation passed to the last onShow call. -1 means none has been recorded, which makes
     * isSensorLandscape return false.
     */
    public int screenOrientation = -1;
    /**
     * Once set, this flag is never cleared here. Later calls therefore keep adjusting even after
     * the dialog height no longer equals the activity height.
     */
    public boolean fullScreenAdjusted = false;
    @Override
    public void onResumeDialog() {
        createScreenProtectPopupStatic(ReaderConfig.defaultSizeLevel);
        adjustDialogOffset();
        adjustDialogHeight();
        super.onResumeDialog();
    }
    public void showAdjusted() {
        createScreenProtectPopupStatic(ReaderConfig.defaultSizeLevel);
        adjustDialogOffset();
        adjustDialogHeight();
        rootView.show();
    }
    //只校准全面屏下全屏属性等于
    public final void adjustDialogHeight() {
        // Nothing is adjusted without a live activity, because its window attributes are the
        // reference.
        if(activity == null||activity.isFinishing()){
            return;
        }
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if(rootView.getWindow().getAttributes().height==attrs.height){
            fullScreenAdjusted = true;
        }
        if(fullScreenAdjusted){
            Context context =getContext();
            int statusBarHeight =  SysDeviceUtils.getStatusBarHeight(context);
            // Level 0 fits the dialog below the status bar: with a visible height of 2340 and a
            // status bar of 80, height becomes 2260 and y becomes 80. Other levels cover the
            // activity's full height starting from the top.
            if(ReaderConfig.defaultSizeLevel ==0){
                rootView.getWindow().getAttributes().height = ScreenUtils.getVisibleHeight(activity) - statusBarHeight;
                rootView.getWindow().getAttributes().y = statusBarHeight;
            }else{
                rootView.getWindow().getAttributes().height = attrs.height;
                rootView.getWindow().getAttributes().y = 0;
            }
        }
    }
    /**
     * 用于解决刘海屏的适配问题，因为在横屏环境下需要分开适配
     */
    public void adjustDialogOffset() {
        // Only sensor-landscape dialogs are shifted. For level 0 the window moves down by the
        // status bar height and, on API 28 and above, may extend into short-edge cutouts. For
        // other levels it sits at y 0 with the default cutout mode.
        if(!isSensorLandscape()){
            return;
        }
        if(ReaderConfig.defaultSizeLevel ==0){
            Context context =getContext();
            rootView.getWindow().getAttributes().y =  SysDeviceUtils.getStatusBarHeight(context);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowCompat2.setCutoutMode(rootView.getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
        }else{
            rootView.getWindow().getAttributes().y = 0;
            if (Build.VERSION.SDK_INT >= 28) {
                WindowCompat2.setCutoutMode(rootView.getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
            }
        }
    }

    @Override
    public void onShowWithOrientation(Activity activity, View contentView, int gravity, int screenChangeMode, boolean finishKeyBack) {
        super.onShowWithOrientation(activity, contentView, gravity, screenChangeMode, finishKeyBack);
        // Recorded after the base show so that isSensorLandscape can later steer
        // adjustDialogOffset. The two sibling overrides do the same.
        this.screenOrientation = screenChangeMode;
    }

    @Override
    public void onShowWithOrientationAndFlag(Activity activity, View contentView, int gravity, int screenChangeMode, boolean finishKeyBack, boolean isCancelOutside) {
        super.onShowWithOrientationAndFlag(activity, contentView, gravity, screenChangeMode, finishKeyBack, isCancelOutside);
        this.screenOrientation = screenChangeMode;
    }

    @Override
    public void onShowWithOrientationAndStyle(
            Activity act, View contentView, int gravity,
            int screenChangeMode, boolean finishKeyBack,
            boolean isCancelOutside, int animation) {
        super.onShowWithOrientationAndStyle(act, contentView, gravity, screenChangeMode, finishKeyBack, isCancelOutside, animation);
        this.screenOrientation = screenChangeMode;
    }

    /**
     * Empty hook for subclasses; ReaderSpeedDialog overrides it.
     */
    public void onDismissed() {
    }


    public final boolean isSensorLandscape() {
        if (screenOrientation == -1) {
            return false;
        }

        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return true;
        }
        return false;
    }
}
