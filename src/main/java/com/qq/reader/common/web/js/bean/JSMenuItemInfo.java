package com.qq.reader.common.web.js.bean;

/**
 * An item of the menu a page sets under the title bar's buttons (kept by JSInteract's menu
 * listener).
 */
public class JSMenuItemInfo {
}
