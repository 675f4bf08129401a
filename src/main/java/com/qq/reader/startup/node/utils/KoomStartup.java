/*
 * Startup node that looks up KoomService through ServiceLocator and passes it the Application, on
 * the main thread with the main thread waiting.
 */
package com.qq.reader.startup.node.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.koom.KoomService;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.ServiceLocator;

public class KoomStartup extends BaseAndroidStartup<Object>{

    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        // A non-Application context skips the lookup entirely, so initKoom is only ever called
        // with an Application.
        if (null != context && (context instanceof Application)) {
            ServiceLocator.getService(KoomService.class).initKoom((Application) context);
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
