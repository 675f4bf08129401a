package com.qq.reader.module.readpage;

import android.widget.TextView;
import java.util.ArrayList;

public class ReaderTextPageView {
    public Object accessActivity;
    public Object accessContext;
    public Object accessHandler;
    public int height;
    public int width;
    public boolean delayShowAd;
    public int adRequesting;
    public boolean shouldToastOnFail;
    public Object animationProvider;
    public static boolean touchMode;
    public static Object accessActivity(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView) {
        return readerTextPageView.accessActivity;
    }
    public static Object accessContext(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView) {
        return readerTextPageView.accessContext;
    }
    public static Object accessHandler(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView) {
        return readerTextPageView.accessHandler;
    }
    public int getHeight() {
        return height;
    }
    public int getWidth() {
        return width;
    }
    public static boolean isDelayShowAd(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView) {
        return readerTextPageView.delayShowAd;
    }
    public static void resetActiveMode() {}
    public int setAdRequesting(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView, boolean value1) {
        return adRequesting;
    }
    public static void setDelayShowAd(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView, boolean value1) {
        readerTextPageView.delayShowAd = value1;
    }
    public void setPadding(int value0, int value1, int value2, int value3) {}
    public void setSize(int value0, int value1) {}
    public static boolean shouldToastOnFail(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView) {
        return readerTextPageView.shouldToastOnFail;
    }
    public static void showAdFallback(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView, TextView textView) {}
    public static void showDownloadAppAd(com.qq.reader.module.readpage.ReaderTextPageView readerTextPageView, ArrayList arrayList, TextView textView, TextView textView3, boolean value4, boolean value5, String string6) {}
}
