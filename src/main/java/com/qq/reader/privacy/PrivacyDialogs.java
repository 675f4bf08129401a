/*
 * Decides whether the new-user privacy dialog is needed and shows each privacy dialog fragment
 * under its own fixed tag. The fragment-based show methods share one pattern: look up the fragment
 * by tag, and if one exists, remove it with a commit that tolerates state loss and show that same
 * instance again; otherwise create a new one. Callbacks are attached before show is called. Two
 * title helpers substitute fixed titles for one channel, and loadProtocol opens a separate
 * PrivacyPolicyDialog.
 */
package com.qq.reader.privacy;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.privacy.bean.PrivacyProtocol;

import java.util.ArrayList;

/**
 * Helpers for showing the privacy dialogs.
 */
public class PrivacyDialogs {

    /**
     * Returns false immediately for the channel checked by isHongxiu. Otherwise it returns true
     * only when both LoginService login checks return false and PrivacyConfig.isOppoLoginAgreed is
     * false.
     */
    public static boolean shouldShowPrivacyDialog(Context context) {
        if (ChannelChecker.isHongxiu()) {
            return false;
        }

        return !ServiceLocator.getService(LoginService.class).isOppoLogin(context) &&
                !ServiceLocator.getService(LoginService.class).isLogin() &&
                !PrivacyConfig.isOppoLoginAgreed();
    }

    public static void showPrivacyDialog(FragmentManager fm, PrivacyListener callback) {
        String tag = "PrivacyDialogFragment";
        // The tag lookup is cast to the concrete dialog type. Reusing the found instance after
        // removing it keeps one fragment per tag when this is called repeatedly.
        BasePrivacyFragment dialog = (PrivacyDialogForNewUserFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = PrivacyDialogForNewUserFragment.createInstance();
        }
        dialog.setCallback(callback);
        dialog.show(fm.beginTransaction(), tag);
    }

    public static void showOppoLoginPrivacy(FragmentActivity activity, PrivacyListener listener) {
        // Returns without showing anything when the activity is already destroyed.
        if (ActivityUtils2.isActivityDestroyed(activity)) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = "LoginPrivacyFragment";
        BasePrivacyFragment dialog = (OppoLoginPrivacyFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = OppoLoginPrivacyFragment.newInstance();
        }
        dialog.setCallback(listener);
        dialog.show(fm.beginTransaction(), tag);
    }

    /**
     * Unlike the other show methods, this one attaches no callback and has no destroyed-activity
     * check.
     */
    public static void showRevertPrivacy(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = "PrivacyRevertDialogFragment";
        BasePrivacyFragment dialog = (RevertPrivacyFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = RevertPrivacyFragment.newInstance();
        }
        dialog.show(fm.beginTransaction(), tag);
    }

    public static void showUpdatePrivacy(FragmentManager fm, ArrayList<PrivacyProtocol> protocolList, PrivacyListener callback) {
        String tag = "UpdatePrivacyFragment";
        UpdatePrivacyFragment dialog = (UpdatePrivacyFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = UpdatePrivacyFragment.newInstance();
        }

        // setArguments on a fragment whose state is saved throws IllegalStateException, so the
        // method returns before setting the bundle and nothing is shown.
        if (dialog.isStateSaved()) {
            return;
        }

        Bundle bundle = new Bundle();
        // The list goes into the Bundle as a Serializable. This is why the parameter is typed
        // ArrayList rather than List.
        bundle.putSerializable("PRIVACY_PROTOCOL_LIST", protocolList);
        dialog.setArguments(bundle);
        dialog.setCallback(callback);
        dialog.show(fm.beginTransaction(), tag);
    }

    public static void showUserChangePrivacy(FragmentActivity activity, PrivacyListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = "UserChangePrivacyFragment";
        BasePrivacyFragment dialog = (UserChangePrivacyFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            fm.beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        } else {
            dialog = UserChangePrivacyFragment.newInstance();
        }
        dialog.setCallback(listener);
        dialog.show(fm.beginTransaction(), tag);
    }

    public static boolean isPrivacyFragmentShowing() {
        // True while either the update dialog or the user-change dialog reports itself as showing.
        // The new-user, login and revert dialogs are not checked.
        return UpdatePrivacyFragment.isShowing() || UserChangePrivacyFragment.isShowing();
    }

    public static String getUserProtocolTitle(String title) {
        // On that channel the caller's title is ignored and a fixed title is returned. Otherwise
        // the given title passes through unchanged, and the same holds in getPrivacyPolicyTitle.
        return ChannelChecker.isHongxiu() ? "红袖小说用户协议" : title;
    }

    public static String getPrivacyPolicyTitle(String title) {
        return ChannelChecker.isHongxiu() ? "红袖小说用户个人信息保护政策" : title;
    }

    public static void loadProtocol(Context context, PrivacyPolicyDialog.AgreementListener agreementListener) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context, agreementListener);
        dialog.showDialog();
    }
}
