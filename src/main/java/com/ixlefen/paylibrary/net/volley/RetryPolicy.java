/*
 * Timeout in milliseconds and retry count, which StringRequestLoader turns into OkHttp client
 * settings.
 */
package com.ixlefen.paylibrary.net.volley;

/**
 * 请求的超时与重试次数
 */
public class RetryPolicy {

    public final int timeoutMs;
    public final int maxRetries;

    public RetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }
}
