/*
 * Static entry points for account actions. Each one casts the activity to ReaderBaseActivity and,
 * if it is non-null, forwards to ReaderJumpUtil or to a service from ServiceLocator. A non-null
 * activity of another type makes the cast throw ClassCastException, while null passes the cast and
 * is skipped.
 */
package com.qq.reader.activity.mine;

import android.app.Activity;

import app.settings.SettingsStore;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.pay.PayService;

import app.ad.route.ReaderJumpUtil;

public class MineActivityActions {

    public static void openAccountPage(Activity activity) {
        ReaderBaseActivity realActivity = (ReaderBaseActivity) activity;
        if (realActivity != null) {
            // The result of getLoginUser() is used without a null check to read the account id.
            ReaderJumpUtil.jumpToAccount(realActivity, ServiceLocator.getService(LoginService.class).getLoginUser().getAccountId2(), null);
        }
    }

    public static void chargeCoins(Activity activity) {
        ReaderBaseActivity realActivity = (ReaderBaseActivity) activity;
        if (realActivity != null) {
            // An empty string and 10 are passed to charge unchanged, and the activity is passed as
            // its plain Activity type.
            ServiceLocator.getService(PayService.class).charge(activity, "", 10);
        }
    }

    public static void openVip2(Activity activity) {
        ReaderBaseActivity realActivity = (ReaderBaseActivity) activity;
        if (realActivity != null) {
            ServiceLocator.getService(PayService.class).openVip(activity);
        }
    }


    public static void shareAccount(Activity activity) {
        ReaderBaseActivity realActivity = (ReaderBaseActivity) activity;
        if (realActivity != null) {
            // The uin comes from SettingsStore, while the nickname and avatar come from the login
            // service, which is looked up once for each.
            ReaderJumpUtil.jumpToShare(realActivity,
                    SettingsStore.UserConfig.getLoginUin(realActivity),
                    ServiceLocator.getService(LoginService.class).getLoginUser().getLoginNickname2(),
                    ServiceLocator.getService(LoginService.class).getLoginUser().getLoginAvatar2(), null);
        }
    }

    public static void openUrl(Activity activity, String url) {
        ReaderBaseActivity realActivity = (ReaderBaseActivity) activity;
        if (realActivity != null) {
            ReaderJumpUtil.jumpToUrl(realActivity, url);
        }
    }
}
