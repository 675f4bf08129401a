/*
 * Static click helpers: a fast-click check forwarded to UiHelper, opening the network settings,
 * push-click reporting through RdmServiceHelper, Base64 encoding of report text, and an upgrade
 * check against the stored previous version code.
 */
package com.qq.reader.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.HashMap;
import java.util.Map;

import crypto.Base64Utils;

/**
 * 点击相关的小工具：防重复点击、打开网络设置、推送点击统计等。
 */
public class ClickUtils {

    /** 500ms 内的重复点击返回 true */
    public static boolean isFastClick() {
        return UiHelper.isFastClick();
    }

    /** 打开系统网络设置（无网络时的"去设置"） */
    public static void openWifiOrDataStrings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no screen handles the wireless settings, the general settings screen opens
            // instead, always as a new task.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** 统计一次推送点击，pushMsg 为推送附带的消息 */
    public static void statPushClick(String pushMsg) {
        Map<String, String> map = new HashMap<>();
        // A null message is sent as "", so the stat map never holds null.
        map.put("pushmsg", pushMsg == null ? "" : pushMsg);
        RdmServiceHelper.stat("event_push_click", map);
    }

    /** 上报内容编码：UTF-8 字节的 Base64（不换行） */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Line breaks the encoder may insert are removed so the report stays on one line. Empty or
        // null input gives "".
        return Base64Utils.encodeBase64(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)).replace("\n", "");
    }

    /** 本次安装是从旧版本升级来的 */
    public static boolean isUpdateApp() {
        int pre = CommonConfig.getPreVersionCode();
        // A value of 0 means no previous version was stored, as on a fresh install. Previous 100
        // with current 120 gives true; equal codes give false.
        return pre > 0 && pre < AppVersion.versionCode;
    }
}
