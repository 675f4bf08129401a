package com.qq.reader.module.readpage.view;

// P3SKEL
public class AppDistributeAdUnlockFragment {
    public boolean dialogShowing;
    public int showing;
    public static Object currentInstance;
    public Object instance;
    public static boolean isDialogShowing() {
        return false;
    }
    public int isShowing() {
        return showing;
    }
}
