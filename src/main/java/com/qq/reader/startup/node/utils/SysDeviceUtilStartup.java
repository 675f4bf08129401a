/*
 * Installs a PrivacyChecker into SysDeviceUtils on the main thread; other code calls it to decide
 * whether privacy-sensitive access is allowed.
 */
package com.qq.reader.startup.node.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.ReportManager;
import com.qq.reader.startup.node.BaseAndroidStartup;

public class SysDeviceUtilStartup extends BaseAndroidStartup<Object> {
    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    @Nullable
    public Object run(@NonNull Context context) {
        SysDeviceUtils.setPrivacyChecker(new SysDeviceUtils.PrivacyChecker() {
            // Once this becomes true it is never reset, so later calls skip ReportManager and
            // PrivacyConfig.
            boolean isAllowPrivacy  = false;
            @Override
            public boolean isAllowPrivacy() {
                // once allowed, the result is cached
                if (isAllowPrivacy) {
                    return true;
                }
                // Allowed only when reporting is blocked and the user is not a privacy visitor,
                // for example blocked true and visitor false gives true. A false result is not
                // cached and is recomputed on the next call.
                isAllowPrivacy = ReportManager.isReportBlocked() && !PrivacyConfig.isPrivacyVisitor();
                return isAllowPrivacy;
            }
        });
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
