package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. Posting always queues the work, even from the main thread, so it
 * never runs inline. A null task is ignored.
 */
public class MainThreadRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface UiRunnable {
        void runOnUiThread();
    }

    public static void post(final UiRunnable task) {
        if (task != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    task.runOnUiThread();
                }
            });
        }
    }

    public static void runOnMainThread(UiRunnable task) {
        post(task);
    }

    public static void runOnMain(UiRunnable task) {
        post(task);
    }

    public static void runOnUiThread(UiRunnable task) {
        post(task);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isCurrentMainThread() {
        return isMainThread();
    }
}
