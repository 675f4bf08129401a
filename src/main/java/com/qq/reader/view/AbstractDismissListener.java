/*
 * Releases the object a subclass supplies through getCallback whenever a dialog is dismissed; a
 * null callback is skipped, so subclasses may return null.
 */
package com.qq.reader.view;

import android.content.DialogInterface;

import com.qq.reader.core.utils.Releasable;

public abstract class AbstractDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Releasable callback = getCallback();
        if(callback != null) {
            callback.release();
        }
    }

    public abstract Releasable getCallback();
}
