package com.qq.reader.module.usertask;

/**
 * Receives the result of a user task query: the parsed bean with true, or null with false on a
 * connection or parse failure.
 */
public interface UserTaskCallback {
    void onResult(UserTaskBean data, boolean success);
}
