package badge;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The number on the app's launcher icon: one for each pushed notification that asked for a badge
 * and is not read yet. The launcher hears the count through the badge broadcast most launchers
 * take; on Android 8 and later the notifications themselves badge the icon as well.
 */
public class BadgeManager {

    private static final String PREFS = "app_badge";
    private static final String KEY_IDS = "badge_notify_ids";
    private static final BadgeManager INSTANCE = new BadgeManager();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    private static Context app() {
        return BaseApplication.getInstance();
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Badges show only while the app may post notifications. */
    public boolean isEnabled() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /** Counts the notification with this id (action is the push's action url) and shows the count. */
    public synchronized void addBadge(int notifyId, String action) {
        Set<String> ids = new HashSet<>(prefs().getStringSet(KEY_IDS, new HashSet<>()));
        ids.add(String.valueOf(notifyId));
        prefs().edit().putStringSet(KEY_IDS, ids).apply();
        showBadge();
    }

    private int getCount() {
        return prefs().getStringSet(KEY_IDS, new HashSet<>()).size();
    }

    /** Shows the current count on the launcher icon. */
    public void showBadge() {
        showBadge(app());
    }

    public void showBadge(Context context) {
        if (!isEnabled()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch != null ? launch.getComponent() : null;
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", getCount());
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    private volatile boolean appBackground = true;

    /** The app went to the background (true) or came to the front (false). */
    public void setAppBackground(boolean background) {
        appBackground = background;
    }

    /**
     * A page of the app (not the splash page) is up: the user has the app in front, so the pushes
     * counted on the icon are taken as read.
     */
    public void onActivityResume(Activity activity, boolean needStartupManager) {
        clear();
    }

    /** All read: no number on the icon. */
    public synchronized void clear() {
        prefs().edit().remove(KEY_IDS).apply();
        showBadge();
    }
}
