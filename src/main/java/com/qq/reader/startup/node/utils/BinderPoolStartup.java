/*
 * Startup node that initialises BinderPool with the given context, off the main thread and without
 * the main thread waiting for it.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.rousetime.android_startup.annotation.MultipleProcess;

/**
 * The annotation lists the processes this node is declared to run in, so each listed process sets
 * up its own BinderPool.
 */
@MultipleProcess(process = {":dl", ":leakcanary", ":reader.chm", ":reader.pdf", ":reader.image", ":pic", ":QS", ":shadow"})
public class BinderPoolStartup extends BaseAndroidStartup<Object> {


    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        BinderPool.init(context);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
