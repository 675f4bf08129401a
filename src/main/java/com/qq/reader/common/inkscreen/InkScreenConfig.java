package com.qq.reader.common.inkscreen;

public class InkScreenConfig {
    public boolean readPageLaunchCount;
    public boolean openInkScreen;
    public static boolean showInkScreenTips;
    public static boolean getReadPageLaunchCount() {
        return false;
    }
    public static boolean isOpenInkScreen() {
        return false;
    }
    public static boolean isShowInkScreenTips() {
        return false;
    }
    public static void setShowInkScreenTips(boolean value) {
        showInkScreenTips = value;
    }
}
