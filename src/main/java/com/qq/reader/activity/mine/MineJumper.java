package com.qq.reader.activity.mine;

import android.app.Activity;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.qurl.JumpActivityParameter;

import app.ad.route.ReaderJumpUtil;

/**
 * The pages the "me" page's entries open: the recommendations made for the user, the coin charge,
 * the VIP centre (and the VIP level in it), and the user's own home page.
 */
public class MineJumper {

    /** The recommendations made for the user, opened from the entry numbered from. */
    public static void openRecommend(Activity activity, String from) {
        ReaderJumpUtil.openPage(activity, (JumpActivityParameter) null);
    }

    public static void openCharge(Activity activity) {
        ReaderJumpUtil.openChargePage(activity, null, null, null);
    }

    public static void openVip(Activity activity) {
        ReaderJumpUtil.openVipCenter(activity, "mine");
    }

    public static void openLevel(Activity activity) {
        ReaderJumpUtil.openVipCenter(activity, "level");
    }

    public static void openMainPage(Activity activity) {
        ReaderJumpUtil.openWebPage(activity, StringConstants.mainPageRootUrl, false, false);
    }
}
