/*
 * Startup node that initializes the reporting monitor through ReportManager.initMonitor, off the
 * main thread and without making the main thread wait. It declares StatStartup and LoginStartup as
 * dependencies, so the library runs it only after both have completed.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ReportManager;
import com.qq.reader.startup.node.BaseAndroidStartup;

import java.util.ArrayList;
import java.util.List;

public class BeaconStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Nullable
    @Override
    public List<String> dependenciesByName() {
        // Dependencies are matched by fully qualified class name. Both named classes must be
        // registered in the same manager, as they are in AgreeProtocolStartupCategory.
        List<String> dependencies = new ArrayList<>();
        dependencies.add(StatStartup.class.getName());
        dependencies.add(LoginStartup.class.getName());
        return dependencies;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        ReportManager.initMonitor();
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
