/*
 * Resizes the activity's content view to fit the visible window area. The constructor registers
 * adjustLayoutHeight as a global-layout listener, so every layout pass rechecks the visible frame.
 * When the keyboard hides over a quarter of the root, the content gets the visible height;
 * otherwise it gets the root height minus the offset from computeBottomOffset. attach creates an
 * instance that stays reachable through that listener.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.tencent.mars.xlog.Log;

public class ViewportHeightAdjuster {
    public View contentView;
    public int lastVisibleHeight;
    public FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Holds -1 until the secure setting is first read; after that the value is cached.
     */
    public int navigationHideMode = -1;
    public boolean hasCutout;
    /**
     * hasCutout and cutoutHeight are filled from the navigation bar check, so the height stays 0
     * without a bar; it is added back in keyboard mode and used as the default bottom offset.
     */
    public int cutoutHeight;

    public ViewportHeightAdjuster(Activity activity) {
        if (NavBarUtil.hasNavigationBar(activity)) {
            hasCutout = true;
            cutoutHeight = NavBarUtil.getNavigationBarHeight(activity);
        }

        FrameLayout windowContent = activity.findViewById(android.R.id.content);
        contentView = windowContent.getChildAt(0);
        // The listener is registered before contentLayoutParams is set; this works because it
        // fires only on a later layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustLayoutHeight());
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    /**
     * Only a BranchBaseActivity context can shrink the offset to 16dp. That happens in gesture
     * navigation mode, or on Android 10 and later when the secure setting
     * hide_navigationbar_enable is 2 or 3; a failed read counts as 0.
     */
    public final int computeBottomOffset(int cutoutHeight) {
        int offset = cutoutHeight;
        if (contentView != null && contentView.getContext() instanceof BranchBaseActivity) {
            if (((BranchBaseActivity) contentView.getContext()).getNavMode() == ScreenModeUtils.NAV_MODE_GESTURE) {
                offset = (int) CommonUtility.dp2px(16f);
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (navigationHideMode < 0) {
                        try {
                            navigationHideMode = Settings.Secure.getInt(contentView.getContext().getContentResolver(),
                                    "hide_navigationbar_enable",0);
                        }
                        catch (Exception e) {
                            navigationHideMode = 0;
                            Log.d("getVisualNavBarHigh", e.getMessage(), "");
                        }
                    }
                    boolean gestureMode = navigationHideMode == 2 || navigationHideMode == 3;
                    if (gestureMode) {
                        offset = (int) CommonUtility.dp2px(16f);
                    }
                }
            }
        }
        return offset;
    }

    public final void adjustLayoutHeight() {
        int visibleHeight = getVisibleFrameHeight();
        // Skips passes where the visible height is unchanged, so the requestLayout below does not
        // keep retriggering work.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int height = contentView.getRootView().getHeight();
        int delta = height - visibleHeight;
        // a large hidden area means the soft keyboard is shown
        if (delta > height / 4) {
            contentLayoutParams.height = (int) (height - delta + cutoutHeight);
        }
        else {
            int offset = cutoutHeight;
            offset = computeBottomOffset(offset);
            contentLayoutParams.height = (int) (height - offset);
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    public static void attach(Activity activity) {
        new ViewportHeightAdjuster(activity);
    }
}
