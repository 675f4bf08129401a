package com.qq.reader.view;

import android.app.Activity;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

public class PagePopupWindow {
    public Activity activity;
    public ReaderPageScrollContentView readerPageScrollContentView;
    public String showStr;
    public PagePopupWindow(Activity activity, ReaderPageScrollContentView readerPageScrollContentView) {
        this.activity = activity;
        this.readerPageScrollContentView = readerPageScrollContentView;
    }
    public void setBaseRect(int value0, int value1, int value2, int value3) {}
    public void setShowStr(String string0) {
        this.showStr = string0;
    }
}
