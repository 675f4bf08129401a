package shadow;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the host manager of Tencent Shadow, the plugin framework the app loads its
 * plugins with (not served). No plugin is loaded.
 */
public class ShadowManager {

    public static void init(Application app) {
        Log.i("ShadowManager", "init " + app.getPackageName());
    }
}
