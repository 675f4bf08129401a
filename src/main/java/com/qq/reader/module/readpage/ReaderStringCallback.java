/*
 * Callback for text events, either a bare event name or a key and value.
 */
package com.qq.reader.module.readpage;

public interface ReaderStringCallback {
    void onTextEvent(String event);
    void onTextEventWithValue(String key, String value);
}
