/*
 * Startup node that initializes push through YWPushHelper and then enables it. It runs on the main
 * thread without making the main thread wait. Because it depends on StatStartup, push setup begins
 * only after the statistics and RDM initialization there has finished.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.push.YWPushHelper;
import com.qq.reader.startup.node.BaseAndroidStartup;

import java.util.ArrayList;
import java.util.List;


public class PushStartup extends BaseAndroidStartup {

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
    public List<String> dependenciesByName() {
        List<String> dependencies = new ArrayList<>();
        dependencies.add(StatStartup.class.getName());
        return dependencies;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        YWPushHelper.getInstance().initPush(context);
        YWPushHelper.getInstance().setPushEnabled(true);
        return null;
    }
}
