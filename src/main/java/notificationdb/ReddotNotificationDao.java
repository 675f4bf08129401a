/*
 * Remembers, per notification id, whether it was handled. The flag is a boolean in the
 * SP_NAME_REDDOT preferences, keyed "notification_handled_" plus the id. An id never marked reads
 * false, and marking it again changes nothing.
 */
package notificationdb;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * Which red-dot notifications the user has handled (opened), by id.
 */
public class ReddotNotificationDao {

    private static final String SP_NAME = "SP_NAME_REDDOT";
    private static final String KEY_PREFIX = "notification_handled_";

    private static final ReddotNotificationDao INSTANCE = new ReddotNotificationDao();

    public static ReddotNotificationDao getInstance() {
        return INSTANCE;
    }

    public void markHandled(String id) {
        PreferenceHelper.putBoolean(SP_NAME, KEY_PREFIX + id, true);
    }

    public boolean isHandled(String id) {
        return PreferenceHelper.getBoolean(SP_NAME, KEY_PREFIX + id, false);
    }
}
