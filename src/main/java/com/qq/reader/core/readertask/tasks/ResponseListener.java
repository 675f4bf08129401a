/*
 * Receives a parsed result, or an error code with its message.
 */
package com.qq.reader.core.readertask.tasks;

public interface ResponseListener<T> {
    public void onResponse(T result);

    public void onResponseError(int errorCode, String errorMsg);
}
