package com.ixlefen.push.message;

/**
 * A notification shown by the system, or a custom (pass-through) message handed to the app.
 */
public enum YWPushMessageType {
    Notification,
    Custom
}
