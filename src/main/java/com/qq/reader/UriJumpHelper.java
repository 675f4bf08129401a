/*
 * Opens a URI string through the app router with the clear-top flag, ignoring an empty URI or a
 * null activity.
 */
package com.qq.reader;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import router.Router;

public class UriJumpHelper {
    public static void openUri(Activity mContext, String uri) {
        if (TextUtils.isEmpty(uri) || mContext == null) {
            return;
        }
        // 67108864 = Intent.FLAG_ACTIVITY_CLEAR_TOP
        Router.getInstance().build(Uri.parse(uri)).withFlags(67108864).navigation(mContext);
    }
}
