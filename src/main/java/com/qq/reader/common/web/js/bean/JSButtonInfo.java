package com.qq.reader.common.web.js.bean;

/**
 * A title bar button a page sets (JSInteract.setTitleBar): "text" or "icon" with its content,
 * and the page's function a tap calls.
 */
public class JSButtonInfo {
    private String type;
    private String content;
    private String callback;

    public String getType() {
        return type == null ? "" : type;
    }

    public String getContent() {
        return content;
    }

    public String getCallback() {
        return callback;
    }
}
