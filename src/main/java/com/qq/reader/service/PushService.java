package com.qq.reader.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Carries out a received push message ("/appcommon/push/actionHandle").
 */
public interface PushService extends IProvider {
    /**
     * Runs the push message json (by its "qqaction") that came through platform.
     */
    void doAction(String json, String platform, Context context);

    /** Opens the page of a qurl. */
    void toActivity(Activity activity, String url);
}
