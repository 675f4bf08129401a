/*
 * Startup node that initializes three SDK clients through OppoSDKStartup on the main thread. It
 * does so only when PrivacyConfig reports that the user is not a privacy visitor. The check goes
 * through the overridden callCreateOnAllowPrivacy; when that returns false, run does nothing and
 * returns null.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.startup.node.oppo.OppoSDKStartup;

public class OppoVipStartup extends BaseAndroidStartup {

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
        if (callCreateOnAllowPrivacy()) {
            OppoSDKStartup.initStdId(context);
            OppoSDKStartup.initVipAgent(context);
            OppoSDKStartup.initAccountAgentClient(context);
        }
        return null;
    }

    @Override
    public boolean callCreateOnAllowPrivacy() {
        return !PrivacyConfig.isPrivacyVisitor();
    }
}
