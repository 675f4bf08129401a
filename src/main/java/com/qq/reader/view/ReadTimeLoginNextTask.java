/*
 * Post-login step for ReadTimeLoginClickListener: whatever the flag, doTask opens the listener's
 * jumpUrl through the helper's activity and skips a null or empty URL.
 */
package com.qq.reader.view;

import android.text.TextUtils;

import app.login.IntTask;
import app.ad.route.UrlRouter;

public class ReadTimeLoginNextTask implements IntTask {

    public final ReadTimeLoginClickListener outer;

    public ReadTimeLoginNextTask(ReadTimeLoginClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void doTask(int flag) {
        if (!TextUtils.isEmpty(outer.jumpUrl)) {
            UrlRouter.open(outer.helper.activity, outer.jumpUrl);
        }
    }
}
