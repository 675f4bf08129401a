/*
 * A single no-argument hook, onShow, that an implementer supplies.
 */
package com.qq.reader.module.readpage;

public interface ShowCallback {
    void onShow();
}
