/*
 * Sets the debug environment flags and then builds the channel and product identity in
 * FlavorConfig from fixed values, the device manufacturer and the package name. The manufacturer
 * picks a default product name, and known package names then override the channel, product and
 * sub-channel ids. It is created on the main thread, and the main thread waits for it.
 */
package com.qq.reader.startup.node.config;

import app.config6.TestServerConfig;
import flavor.FlavorConfig;
import settings.BuildConfigFlags;
import app.settings.EnvironmentFlags;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hongxiu.book.R;
import com.qq.reader.ReaderConstants;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.startup.node.BaseAndroidStartup;

public class FlavorConfigStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    /**
     * The mode is set before isStandardMode is read, so network logging follows the mode just
     * assigned and not an earlier one.
     */
    private void configAppDebug() {
        EnvironmentFlags.enabled = BuildConfigFlags.debug;
        EnvironmentFlags.mode = ReaderConstants.DEFAULT_COUNT;
        AppConstant.isShowNetLog = EnvironmentFlags.isStandardMode();
    }

    /**
     * Starts from fixed defaults, then applies the manufacturer checks, then the package-name
     * checks, so a matching package always wins over the manufacturer.
     */
    public void configFlavor(Context appContext) {
        String channelID = "oppo";
        String subChannelID = "1";
        String channelName = "oppo";
        String productName;
        String appId = CommonUtility.getStringById(R.string.flavor_config_app_id);
        String wxShareId = CommonUtility.getStringById(R.string.flavor_config_wx_share_id);
        String androidId = "6";
        String projectId = "6_0";
        String skinId = "1_0_0";
        String phonePowerID = "";
        String manufacturer = Build.MANUFACTURER;
        String packageName = appContext.getPackageName();
        String server = "8.63.00";
        // This numeric version code is passed to setVersionCode next to the version string, which
        // goes to setVersionName.
        int serverId = 80063000;
        productName = "heytapbook_" + server + "_android_newop";
        // The comparison ignores case. A manufacturer that matches neither check keeps the default
        // product name.
        if (manufacturer.equalsIgnoreCase("oneplus")) {
            productName = "heytapbook_" + server + "_android_oneplus";
        } else if (manufacturer.equalsIgnoreCase("realme")) {
            productName = "heytapbook_" + server + "_android_realme";
        }
        // Each of the four package branches replaces productName, so the manufacturer-based name
        // survives only for other packages. For those packages only channelName changes, and
        // channelID stays at its default.
        if ("com.oppo.book".equals(packageName)) {
            channelID = "oppo";
            channelName = "oppo";
            productName = "oppobook_" + server + "_android_oppo";
        } else if ("com.vivo.qreader".equals(packageName)) {
            channelID = "vivo";
            channelName = "vivo";
            productName = "iyuedu_" + server + "_android_vivo";
            subChannelID = "3";
        } else if ("com.hongxiu.book".equals(packageName)) {
            channelID = "hongxiu";
            channelName = "hongxiu";
            productName = "iyuedu_" + server + "_android_hongxiu";
            subChannelID = "3";
            phonePowerID = CommonUtility.getPhonePowerId();
        } else if ("com.heytap.book".equals(packageName)) {
            channelID = "hongxiu";
            channelName = "hongxiu";
            productName = "iyuedu_" + server + "_android_hongxiu";
            subChannelID = "3";
            phonePowerID = CommonUtility.getPhonePowerId();
        } else {
            channelName = "heytap";
        }
        // Every value chosen above is pushed into FlavorConfig's builder in one chain, together
        // with a TestServerConfig server config.
        FlavorConfig.builder()
                .setChannelId(channelID)
                .setChannelName(channelName)
                .setProjectId(projectId)
                .setAppId(appId)
                .setSubChannelId(subChannelID)
                .setWxShareId(wxShareId)
                .setAndroidId(androidId)
                .setProductName(productName)
                .setVersionName(server)
                .setVersionCode(serverId)
                .setSkinId(skinId)
                .setExtra("")
                .setPhonePowerId(phonePowerID)
                .setServerConfig(new TestServerConfig());
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        configAppDebug();
        configFlavor(context);
        return null;
    }
}
