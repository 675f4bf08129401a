package com.ixlefen.push.event;

/**
 * What happened to a push message: it arrived, was shown, or was clicked (the code the report
 * carries).
 */
public enum YWPushEventType {
    ARRIVE(1),
    SHOW(2),
    CLICK(3);

    private final int value;

    YWPushEventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
