package com.qq.reader.common.web.js.bean;

/**
 * A page a page asks to load (JSInteract.loadPage): its url, in the same web view (0) or in a
 * new browser (1).
 */
public class PageInfo {
    private String url;
    private int loadType;

    public String getUrl() {
        return url;
    }

    public int getLoadType() {
        return loadType;
    }
}
