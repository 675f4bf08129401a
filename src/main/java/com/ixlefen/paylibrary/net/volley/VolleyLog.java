/*
 * Holds the log tag StringRequestLoader uses for request logs.
 */
package com.ixlefen.paylibrary.net.volley;

/**
 * 支付库网络日志的 tag
 */
public class VolleyLog {
    public static final String TAG = "YWPayNet";
}
