package com.heytap.msp.push.mode;

/**
 * Stand-in for the HeyTap push SDK's {@code DataMessage} (not served by any public registry; see
 * com.heytap.msp.push.HeytapPushManager): a message the push service delivered to the app, with
 * its notification id, title text (description) and JSON content.
 */
public class DataMessage {
    private final int notifyID;
    private final String description;
    private final String content;

    public DataMessage(int notifyID, String description, String content) {
        this.notifyID = notifyID;
        this.description = description;
        this.content = content;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{notifyID=" + notifyID + ", description='" + description + "', content='" + content + "'}";
    }
}
