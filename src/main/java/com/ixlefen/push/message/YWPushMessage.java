/*
 * A mutable holder for one push message, filled through setters; only id, extra, type and channel
 * can be read back, while toString prints every field.
 */
package com.ixlefen.push.message;

/**
 * A push message: its id, title, text, the page it opens (url), the sender's extra JSON, whether
 * it is a notification, and the channel it came through.
 */
public class YWPushMessage {
    /**
     * Text fields start empty rather than null, so toString shows empty strings for fields never
     * set.
     */
    private String id = "";
    private String title = "";
    private String message = "";
    private String url = "";
    private String extra = "";
    /**
     * Until set, a message counts as a notification from JPush; YWReportAPI reads the channel's
     * value for its "channel" field.
     */
    private YWPushMessageType type = YWPushMessageType.Notification;
    private YWPushServerType serverType = YWPushServerType.JPush;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public YWPushMessageType getType() {
        return type;
    }

    public void setType(YWPushMessageType type) {
        this.type = type;
    }

    public YWPushServerType getServerType() {
        return serverType;
    }

    public void setServerType(YWPushServerType serverType) {
        this.serverType = serverType;
    }

    @Override
    public String toString() {
        return "YWPushMessage{id='" + id + "', title='" + title + "', message='" + message + "', url='" + url
                + "', extra='" + extra + "', type=" + type + ", serverType=" + serverType + '}';
    }
}
