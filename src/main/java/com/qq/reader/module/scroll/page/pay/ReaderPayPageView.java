package com.qq.reader.module.scroll.page.pay;

import android.widget.TextView;
import java.util.ArrayList;

public class ReaderPayPageView {
    public Object activity;
    public Object mainHandler;
    public Object pageContext;
    public boolean adDisplayDelayed;
    public Object adLoading;
    public boolean shouldToastOnAdFail;
    public Object getActivity(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView) {
        return activity;
    }
    public Object getMainHandler(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView) {
        return mainHandler;
    }
    public static Object getPageContext(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView) {
        return readerPayPageView.pageContext;
    }
    public static boolean isAdDisplayDelayed(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView) {
        return readerPayPageView.adDisplayDelayed;
    }
    public static void setAdDisplayDelayed(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView, boolean value1) {
        readerPayPageView.adDisplayDelayed = value1;
    }
    public Object setAdLoading(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView, boolean value1) {
        return adLoading;
    }
    public static boolean shouldToastOnAdFail(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView) {
        return readerPayPageView.shouldToastOnAdFail;
    }
    public static void showAdFailState(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView, TextView textView) {}
    public static void showDownloadAppAds(com.qq.reader.module.scroll.page.pay.ReaderPayPageView readerPayPageView, ArrayList arrayList, TextView textView, TextView textView3, boolean value4, boolean value5, String string6) {}
}
