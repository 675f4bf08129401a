/*
 * Starts the app's modules by fetching MainService from ServiceLocator and calling initByApp with
 * the startup context. It is created on the main thread, and the main thread waits for it to
 * finish.
 */
package com.qq.reader.startup.node.business;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.MainService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.startup.node.BaseAndroidStartup;

import org.jetbrains.annotations.NotNull;

public class ModuleStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Override
    public Object run(@NonNull @NotNull Context context) {
        ServiceLocator.getService(MainService.class).initByApp(context);
        return null;
    }
}
