package com.qq.reader.module.readpage;

import format.epub.view.ZLTextElementAreaArrayList;

// P3SKEL
public class PageContent {
    public ZLTextElementAreaArrayList elementAreas;
    public Object pageView;
    public void clearCache() {}
    public ZLTextElementAreaArrayList getElementAreas() {
        return elementAreas;
    }
    public Object getPageView() {
        return pageView;
    }
    public void invalidatePage(Object object0) {}
    public void recyclePage(Object object0) {}
    public void remove(Object object0) {}
}
