/*
 * Adds the header interceptor to TaskDispatcher and registers the privacy network policy class
 * with NetworkRegistry. It is created on the main thread, and the main thread waits until both
 * calls return.
 */
package com.qq.reader.startup.node.config;

import app.settings.HeaderInterceptor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.net.PrivacyNetworkPolicy;
import com.qq.reader.startup.node.BaseAndroidStartup;

import network.NetworkRegistry;
import network.TaskDispatcher;

public class NetworkConfigStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        TaskDispatcher.getInstance().addInterceptor(new HeaderInterceptor());
        // The policy is registered by class, not by an instance.
        NetworkRegistry.registerPolicy(PrivacyNetworkPolicy.class);
        return null;
    }
}
