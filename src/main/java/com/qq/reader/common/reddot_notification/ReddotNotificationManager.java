package com.qq.reader.common.reddot_notification;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.entity.ReddotNotification;

import notificationdb.ReddotNotificationDao;

/**
 * The notification the message entry's red dot stands for: the last one the server sent, kept as
 * JSON in the red-dot settings, until it has been handled.
 */
public class ReddotNotificationManager {

    static final String SP_NAME = "SP_NAME_REDDOT";
    private static final String KEY_NOTIFICATION = "reddot_notification";

    private static final ReddotNotificationManager INSTANCE = new ReddotNotificationManager();

    public static ReddotNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Null when there is none, or it was handled. */
    public ReddotNotification getNotification() {
        String json = PreferenceHelper.getString(SP_NAME, KEY_NOTIFICATION, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ReddotNotification notification = new Gson().fromJson(json, ReddotNotification.class);
            if (notification == null || ReddotNotificationDao.getInstance().isHandled(notification.getId())) {
                return null;
            }
            return notification;
        } catch (Exception e) {
            return null;
        }
    }
}
