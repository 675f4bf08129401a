package popup;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs popup tasks one after another on the main thread; a task whose id is already waiting is
 * not queued twice.
 */
public class PopupScheduler {
    private static final PopupScheduler INSTANCE = new PopupScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Integer> waiting = new HashSet<>();

    public static PopupScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final PopupTask task) {
        synchronized (waiting) {
            if (!waiting.add(task.getTaskId())) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (waiting) {
                    waiting.remove(task.getTaskId());
                }
                task.execute();
            }
        });
    }
}
