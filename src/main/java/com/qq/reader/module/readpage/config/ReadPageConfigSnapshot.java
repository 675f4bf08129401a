/*
 * Holds read-page settings captured at one moment and compares them with the current CommonConfig
 * values to flag which have changed. captureCurrentConfig records the full-screen flag, the
 * orientation and the animation mode. updateChangeFlags sets the three change flags and reports
 * whether any is set, and resetChangeFlags clears them all.
 */
package com.qq.reader.module.readpage.config;

import android.content.res.Configuration;
import android.view.WindowManager;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import app.config7.ReaderConfig;

public class ReadPageConfigSnapshot {
    public int style;
    public float textSize;
    public int pageMode;
    public int fullScreenFlag;
    public int isLandscape;
    public int animMode;

    public boolean styleChanged;
    public boolean animChanged = false;
    public boolean textSizeChanged;

    /**
     * 比较当前配置并更新变化标记
     */
    public boolean updateChangeFlags() {
        // Each flag is recomputed on every call, so it turns false again once the current value
        // matches the snapshot; textSize is compared as an exact float.
        animChanged = animMode != CommonConfig.getAnimMode();
        styleChanged = style != CommonConfig.getStyle();
        textSizeChanged = !(textSize == CommonConfig.getTextSize());
        return animChanged || styleChanged || textSizeChanged;
    }

    public void captureCurrentConfig() {
        // Stores the window flag itself, FLAG_FULLSCREEN or 0, and stores landscape as 1 or 0.
        fullScreenFlag = CommonConfig.getReadFullScreen()
                ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        isLandscape = BaseApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        animMode = CommonConfig.getAnimMode();
    }

    public boolean resetChangeFlags() {
        animChanged = false;
        styleChanged = false;
        textSizeChanged = false;
        return true;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isAnimChanged(){
        return animChanged;
    }

    public boolean isStyleChanged(){
        return styleChanged;
    }
}
