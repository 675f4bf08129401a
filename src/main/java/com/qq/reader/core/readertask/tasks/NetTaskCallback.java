package com.qq.reader.core.readertask.tasks;

/**
 * Told of the outcome of each request made for a task: success with its status code, or an
 * error, followed by onHttpError when the server answered with an error status.
 */
public interface NetTaskCallback {
    void onSuccess(String url, int statusCode);

    void onError(String url, Exception e);

    void onHttpError(String url, int statusCode, String message);
}
