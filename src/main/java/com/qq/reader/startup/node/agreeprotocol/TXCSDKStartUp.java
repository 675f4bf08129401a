/*
 * Startup node that sets up the live SDK licence on the main thread, and the main thread waits for
 * it to finish.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.LiveSdkInitializer;

public class TXCSDKStartUp extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Override
    public Object run(@NonNull Context context) {
        // getApplicationContext() hands over the long-lived context, whatever context the library
        // passes in.
        LiveSdkInitializer.initLicence(context.getApplicationContext());
        return null;
    }
}
