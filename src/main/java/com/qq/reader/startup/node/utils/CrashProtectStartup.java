/*
 * Startup node that initialises CrashHandler with the context, on the main thread with the main
 * thread waiting, but only when crash handling is enabled.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;

import app.crash.CrashHandler;

public class CrashProtectStartup extends BaseAndroidStartup<Object> {


    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        // When handling is disabled, init is never called, so the handler stays uninitialised in
        // this process.
        if (!CrashHandler.getInstance().isCrashHandlingEnabled()) {
            return null;
        }
        CrashHandler.getInstance().init(context);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
