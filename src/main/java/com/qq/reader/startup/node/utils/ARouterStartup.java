/*
 * Startup node that initialises Router with the Application; it runs on the main thread, and the
 * main thread waits for it.
 */
package com.qq.reader.startup.node.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;

import router.Router;

public class ARouterStartup extends BaseAndroidStartup<Object> {


    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        // Router.init needs an Application, so any other kind of Context skips initialisation
        // silently and still returns null.
        if (null != context && (context instanceof Application)) {
            Router.init((Application) context);
        }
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
