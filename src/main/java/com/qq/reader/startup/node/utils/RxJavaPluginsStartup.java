/*
 * Installs a process-wide RxJava error handler on the main thread. Errors that RxJava cannot
 * deliver are logged under this TAG instead of going to the thread's uncaught-exception handler.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;
import com.tencent.mars.xlog.Log;

import io.reactivex.plugins.RxJavaPlugins;

public class RxJavaPluginsStartup extends BaseAndroidStartup<Object> {
    private static final String TAG = "RxJavaPluginsStartup";

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        // The handler is global, so a later setErrorHandler call anywhere replaces this logging.
        RxJavaPlugins.setErrorHandler(throwable -> Log.printErrStackTrace(
                TAG,
                throwable,
                "RxJava,",
                "DefaultErrorHandler,"));
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
