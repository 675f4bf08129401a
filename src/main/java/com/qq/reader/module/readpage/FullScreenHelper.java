/*
 * Builds one system-UI flag mask from the five booleans, sets it on the activity's decor view,
 * then tells ScreenModeUtils whether the status bar is hidden. The mask always starts with
 * LAYOUT_STABLE. Each false show flag adds a hide flag, and each true layout or sticky flag adds
 * its layout or sticky-immersive flag.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.view.View;

import com.qq.reader.common.utils.ScreenModeUtils;
import com.tencent.mars.xlog.Log;

public class FullScreenHelper {
    public static void setFullScreen(Activity context, boolean sticky, boolean showNavigation, boolean showStatusBar, boolean showContentCanOverlapSystemUI,boolean delay){
        Log.d("ScreenModeUtils","setFullScreen sticky "+sticky+" showNavigation "+showNavigation+ " showStatusBar "+showStatusBar);

        int visibility;
        if (!showNavigation){
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        if (!showStatusBar) {
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (showContentCanOverlapSystemUI){
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if(delay){
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if(sticky){
            visibility |=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        context.getWindow().getDecorView().setSystemUiVisibility(visibility);
        // Passes the inverse of showStatusBar, so the hidden state recorded here agrees with the
        // FULLSCREEN flag chosen above.
        ScreenModeUtils.setStatusBarHidden(context,!showStatusBar);

    }

}
