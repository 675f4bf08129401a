/*
 * Initialises the xlog Log with an external directory, an inner directory and a device tag, off
 * the main thread and only after FlavorConfigStartup has run.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.startup.node.config.FlavorConfigStartup;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class XLogStartup extends BaseAndroidStartup<Object> {


    @Override
    @Nullable
    public List<String> dependenciesByName() {
        // Listing FlavorConfigStartup by class name makes the framework finish that node before
        // this one starts.
        List<String> strings = new ArrayList<>();
        strings.add(FlavorConfigStartup.class.getName());
        return strings;
    }


    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        // The tag joins the two build fields with an underscore, so ID "ABC1" and device "x1" give
        // "ABC1_x1".
        String extra = Build.ID + "_" + Build.DEVICE;
        // "Log/" is appended to each root as given, so each root must end with a separator for the
        // result to be a subdirectory.
        Log.init(AppConstant.ROOT_PATH + "Log/", extra, AppConstant.INNER_ROOT_PATH + "Log/", false);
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
