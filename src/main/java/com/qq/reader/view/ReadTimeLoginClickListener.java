/*
 * Handles clicks on the reading-time tip: a logged-in user goes straight to jumpUrl, and a
 * logged-out user is sent to login with a ReadTimeLoginNextTask that opens the same URL when it
 * runs.
 */
package com.qq.reader.view;

import android.text.TextUtils;
import android.view.View;

import app.ad.route.UrlRouter;

/**
 * 提示文案的点击监听。
 * 规则是，如果已经登陆则根据jumpUrl跳转。
 * 如果未登录，则先去登录，登录结束后由{@link ReadTimeLoginNextTask}根据jumpUrl跳转
 */
public class ReadTimeLoginClickListener implements View.OnClickListener {
    public final ReadTimeTaskHelper helper;

    public final String jumpUrl;

    public ReadTimeLoginClickListener(ReadTimeTaskHelper helper, final String jumpUrl) {
        this.helper = helper;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onClick(View v) {
        if (helper.isLogin()) {
            // A null or empty jumpUrl makes the click do nothing once logged in.
            if (!TextUtils.isEmpty(jumpUrl)) {
                UrlRouter.open(helper.activity, jumpUrl);
            }
        } else {
            //去登录，登录后跳转
            helper.startLoginWithTask(new ReadTimeLoginNextTask(this));
        }
    }
}
