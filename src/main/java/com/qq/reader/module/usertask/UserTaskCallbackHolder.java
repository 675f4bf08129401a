package com.qq.reader.module.usertask;

/**
 * Pairs a request type with the callback that receives its result. The callback may stay null.
 */
public class UserTaskCallbackHolder {

    public UserTaskCallback callback;

    public int type; // 类型

    public UserTaskCallbackHolder(int type) {
        this.type = type;
    }

    public UserTaskCallback getCallback() {
        return callback;
    }

    public void setCallback(UserTaskCallback callback) {
        this.callback = callback;
    }

    public int getType() {
        return type;
    }
}
