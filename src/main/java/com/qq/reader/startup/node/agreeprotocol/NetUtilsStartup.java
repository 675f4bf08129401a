/*
 * Startup node that resets the network-state configuration through NetworkInterceptUtils. It runs
 * on the main thread without making the main thread wait, and it declares no dependencies.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.rousetime.android_startup.annotation.MultipleProcess;

@MultipleProcess(process = "")
public class NetUtilsStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Override
    public Object run(@NonNull Context context) {
        NetworkInterceptUtils.resetNetworkStateConfig();
        return null;
    }
}
