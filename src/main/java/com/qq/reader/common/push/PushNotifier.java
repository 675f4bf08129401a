package com.qq.reader.common.push;

import android.content.Intent;
import android.text.TextUtils;

import badge.BadgeManager;

/**
 * What the push side does when the app is opened: a launch from a pushed notification (its
 * message in pushData) means the user has seen the pushes, so the launcher badge is cleared.
 */
public class PushNotifier {

    public static final PushNotifier instance = new PushNotifier();

    public void handleIntent(Intent intent, String pushData) {
        if (intent != null && !TextUtils.isEmpty(pushData)) {
            BadgeManager.getInstance().clear();
        }
    }
}
