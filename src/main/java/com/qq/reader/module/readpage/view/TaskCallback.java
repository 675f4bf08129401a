/*
 * Two no-argument hooks, onStart and onSuccess, that an implementer supplies.
 */
package com.qq.reader.module.readpage.view;

public interface TaskCallback {
    void onStart();
    void onSuccess();
}
