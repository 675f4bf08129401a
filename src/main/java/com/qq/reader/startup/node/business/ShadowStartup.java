/*
 * Passes the Application to ShadowManager.init during startup. It is created on the main thread,
 * and the main thread does not wait for it.
 */
package com.qq.reader.startup.node.business;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;

import shadow.ShadowManager;

public class ShadowStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        // A context that is not an Application, including null, is skipped without any log, so
        // ShadowManager.init is not called at all.
        if (null != context && context instanceof Application) {
            ShadowManager.init(
                    (Application) context
            );
        }
        return null;
    }
}
