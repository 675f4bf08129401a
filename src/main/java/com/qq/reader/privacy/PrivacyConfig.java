/*
 * Reads and writes privacy consent flags and the agreed protocol list in the "PRIVACY_CONFIG"
 * preference group, using the static PreferenceHelper calls. Each boolean flag has an is/set pair
 * that uses the same key string, so a renamed key must change in both methods. The agreed list is
 * stored as a JSON array and parsed back when read.
 */
package com.qq.reader.privacy;

import android.text.TextUtils;

import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.privacy.bean.PrivacyProtocol;

import json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PrivacyConfig extends PreferenceHelper {
    /**
     * This flag lives only in process memory. Unlike the other flags here, it is never written to
     * preferences, so it goes back to false when the class is loaded again.
     */
    public static boolean protocolAgreed;

    /**
     * Never returns null. A missing or empty stored string, a null parse result, or any parse
     * exception all give a new empty ArrayList.
     */
    public static List<PrivacyProtocol> getAgreedProtocols() {
        List<PrivacyProtocol> list = null;
        try {
            String data = PreferenceHelper.getString("PRIVACY_CONFIG", "AGREE_PRIVACY_VERSION_LIST", "");
            if (!TextUtils.isEmpty(data)) {
                list = JsonParser.parseList(data, PrivacyProtocol.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * support:用户协议  隐私政策
     */
    public static List<PrivacyProtocol> buildProtocolList(boolean isVisitor) {
        List<PrivacyProtocol> list = new ArrayList<>();
        // Both entries get version "1.0.0" for a visitor and an empty version otherwise. The list
        // always holds exactly two entries: the user protocol first, then the privacy policy.
        list.add(new PrivacyProtocol(PrivacyProtocol.TYPE_USER_PROTOCOL, isVisitor ? "1.0.0" : ""));
        list.add(new PrivacyProtocol(PrivacyProtocol.TYPE_PRIVACY_POLICY, isVisitor ? "1.0.0" : ""));
        return list;
    }

    /**
     * 通过wlan下载更新
     */
    public static boolean isWlanAutoDownloadUpdate() {
        // Defaults to true when the key was never written, unlike every other flag here, which
        // defaults to false.
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "WLAN_AUTO_DOWNLOAD_UPDATE", true);
    }

    public static boolean isNetPermissionDialogChecked() {
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "SHOW_NET_PERMISSIONDECLARATION_DIALOG_CHECKED", false);
    }

    public static boolean isPrivacyVisitor() {
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "IS_PRIVACY_VISITOR", false);
    }

    /**
     * 是否同意了oppo账号授权登录
     */
    public static boolean isOppoLoginAgreed() {
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "PRIVACY_OPPO_LOGIN_AGREE", false);
    }

    /**
     * 本地上报同意标记
     */
    public static boolean isLocalReportAgreed() {
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "PRIVACY_REPORT_LOCAL_AGREE", false);
    }

    public static boolean isReportPrivacyAgreed() {
        return PreferenceHelper.getBoolean("PRIVACY_CONFIG", "REPORT_PRIVACY_AGREE", false);
    }

    public static void setNetPermissionDialogChecked(boolean has) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "SHOW_NET_PERMISSIONDECLARATION_DIALOG_CHECKED", has);
    }

    public static void setWlanAutoDownloadUpdate(boolean isAuto) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "WLAN_AUTO_DOWNLOAD_UPDATE", isAuto);
    }

    public static void setPrivacyVisitor(boolean visitor) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "IS_PRIVACY_VISITOR", visitor);
    }

    public static void setOppoLoginAgreed(boolean agreed) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "PRIVACY_OPPO_LOGIN_AGREE", agreed);
    }

    public static void setLocalReportAgreed(boolean agreed) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "PRIVACY_REPORT_LOCAL_AGREE", agreed);
    }

    public static void setReportPrivacyAgreed(boolean agreed) {
        PreferenceHelper.putBoolean("PRIVACY_CONFIG", "REPORT_PRIVACY_AGREE", agreed);
    }

    /**
     * A null or empty list writes nothing, so any earlier stored list stays in place. A
     * serialization exception is printed and also leaves the stored value unchanged.
     */
    public static void saveAgreedProtocols(List<PrivacyProtocol> list) {
        try {
            if (list != null && !list.isEmpty()) {
                PreferenceHelper.putString("PRIVACY_CONFIG", "AGREE_PRIVACY_VERSION_LIST", JsonParser.toJsonArray(list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setOppoLoginAgreed(false). After this call, isOppoLoginAgreed returns false until
     * the flag is set again.
     */
    public static void resetOppoLoginAgreed() {
        setOppoLoginAgreed(false);
    }
}
