/*
 * Initialises the app's image loader through BaseApplication. The node is created on the main
 * thread, and the main thread does not wait for it to finish. run returns null because it produces
 * no result.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.startup.node.BaseAndroidStartup;

/**
 * descrp: 图片加载器初始化
 */
public class GlideStartup extends BaseAndroidStartup {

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
        BaseApplication.Companion.initImageLoader();
        return null;
    }
}
