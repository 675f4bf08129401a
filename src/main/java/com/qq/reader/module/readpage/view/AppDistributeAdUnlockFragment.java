package com.qq.reader.module.readpage.view;

public class AppDistributeAdUnlockFragment {
    public boolean dialogShowing;
    public boolean showing;
    public static Object currentInstance;
    public static Object instance;
    public static boolean isDialogShowing() {
        return false;
    }
    public static boolean isShowing() {
        return false;
    }
}
