/*
 * Startup node whose run performs no work and returns null; it is created on the main thread and
 * the main thread waits for it.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;

public class StethoUtilStartup extends BaseAndroidStartup<Object> {


    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
