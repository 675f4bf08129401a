/*
 * Posts a UiTask to the main looper through a new Handler, so it runs later on the main thread
 * even when called from it; a null task is ignored.
 */
package ad.helper;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {
    public static void runOnMainThread(final UiTask task) {
        if (task != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    task.runOnUiThread();
                }
            });
        }
    }

    public interface UiTask {
        void runOnUiThread();
    }
}
