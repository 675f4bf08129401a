package com.qq.reader.common.inkscreen;

// P3SKEL
public class InkScreenConfig {
    public int readPageLaunchCount;
    public boolean openInkScreen;
    public boolean showInkScreenTips;
    public int getReadPageLaunchCount() {
        return readPageLaunchCount;
    }
    public static boolean isOpenInkScreen() {
        return false;
    }
    public boolean isShowInkScreenTips() {
        return showInkScreenTips;
    }
    public boolean setShowInkScreenTips(boolean value) {
        return showInkScreenTips;
    }
}
