/*
 * Static callbacks taking a PageBottomAdv for its enable change and switch start and end; they
 * keep no state.
 */
package com.qq.reader.module.readpage;

public class PageEventDispatcher {
    public static void onEnableChanged(PageBottomAdv pageBottomAdv, boolean value1) {}
    public static void onSwitchEnd(com.qq.reader.module.readpage.PageBottomAdv pageBottomAdv) {}
    public static void onSwitchStart(com.qq.reader.module.readpage.PageBottomAdv pageBottomAdv) {}
}
