package appicon;

import com.tencent.mars.xlog.Log;

import badge.BadgeManager;

/**
 * What follows a switch of the launcher icon: the unread badge is sent again, now for the newly
 * enabled icon component (the badge broadcast names the launcher class).
 */
public class AppIconHelper {

    public static void onAppIconChanged(int iconId) {
        Log.i("AppIconHelper", "app icon changed to " + iconId);
        BadgeManager.getInstance().showBadge();
    }
}
