package com.qq.reader.module.readpage;

import format.epub.view.ZLTextElementAreaArrayList;

// P3SKEL
public class PageContent {
    public Object clearCache;
    public ZLTextElementAreaArrayList elementAreas;
    public Object pageView;
    public Object clearCache() {
        return clearCache;
    }
    public ZLTextElementAreaArrayList getElementAreas() {
        return elementAreas;
    }
    public Object getPageView() {
        return pageView;
    }
}
