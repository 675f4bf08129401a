package com.qq.reader.module.push;

/**
 * A push the app shows itself (internal/notify "data"): its kind, notification style (0 custom
 * view with image and button, 1 plain), texts, image and the page it opens (deeplink).
 */
public class PushItemBean {
    private int pushType;
    private int pushStyle;
    private String title;
    private String content;
    private String buttonText;
    private String imageUrl;
    private String deeplink;

    public int getPushType() {
        return pushType;
    }

    public int getPushStyle() {
        return pushStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
