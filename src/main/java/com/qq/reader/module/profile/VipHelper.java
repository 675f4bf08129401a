package com.qq.reader.module.profile;

import android.app.Activity;

import com.qq.reader.core.BaseApplication;

import app.ad.route.ReaderJumpUtil;

/**
 * Opens the VIP centre from the "me" page, over the activity on screen.
 */
public class VipHelper {

    private static final VipHelper INSTANCE = new VipHelper();

    public static VipHelper getInstance() {
        return INSTANCE;
    }

    public void openVipPage() {
        Activity activity = BaseApplication.getInstance().getCurrentShowActivity();
        if (activity != null) {
            ReaderJumpUtil.openVipCenter(activity, "mine");
        }
    }
}
