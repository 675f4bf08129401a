/*
 * Base class for startup nodes. By default a node runs off the main thread without making the main
 * thread wait, and the library's create call is routed to the subclass's run.
 * callCreateOnAllowPrivacy defaults to false, and create never calls it; a subclass that overrides
 * it must check it itself, as OppoVipStartup does in run.
 */
package com.qq.reader.startup.node;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rousetime.android_startup.AndroidStartup;

/**
 * descrp: 基类
 *
 */
public abstract class BaseAndroidStartup<T> extends AndroidStartup<T>{

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    public abstract T run(@NonNull Context context);

    @Nullable
    @Override
    public T create(@NonNull Context context) {
        return run(context);
    }

    public boolean callCreateOnAllowPrivacy() {
        return false;
    }
}
