package com.qq.reader.mvp;

import android.content.DialogInterface;

/**
 * What the shelf screen offers its presenter and host: UI messages, pending push parameters,
 * dialog and network changes.
 */
public interface ShelfUiCallback {
    void sendUiMessage(int what, Object obj);

    void setPendingPushParams(String params);

    void onDialogDismiss(DialogInterface dialog);

    void onNetStateChanged(boolean connected);
}
