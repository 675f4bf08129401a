/*
 * Keeps a weak reference to the latest registered instance of each Activity class. It finishes the
 * previous instance of that class while that instance is still alive.
 */
package registry;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 单实例页面的登记：同一页面再次打开时，关闭之前打开的那一个，页面栈里只留最新的。
 */
public class ActivityRegistry {

    private static final Map<Class<?>, WeakReference<Activity>> pages = new HashMap<>();

    public static synchronized void register(Activity activity) {
        WeakReference<Activity> old = pages.put(activity.getClass(), new WeakReference<>(activity));
        Activity previous = old == null ? null : old.get();
        // A second register call with the same instance, or one made after the old instance is
        // already finishing, calls finish on nothing.
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
    }
}
