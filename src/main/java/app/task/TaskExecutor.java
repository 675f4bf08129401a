/*
 * Runs tasks on a lazily created singleton whose constructor sizes and assigns three thread pools
 * held in static fields. The holder class creates the instance on the first getInstance call.
 * execute sends high-priority work to the primary pool and other work to the secondary pool, and
 * ignores null.
 */
package app.task;

import com.evrovan.speech.tts.util.LogUtil;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static final String TAG = "SDKTaskExecutor";

    public static int minPrimaryPoolSize = 32;

    public static ThreadPoolExecutor primaryPool;
    public static ThreadPoolExecutor secondaryPool;

    public static ThreadPoolExecutor singlePool;


    public TaskExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        LogUtil.e(TAG, "availableProcessors: " + cpuCount);
        // With 4 processors, primary gets max(9, 32) = 32 threads and secondary gets max(4, 8) =
        // 8. Core and max sizes are equal and the queues are unbounded, so extra tasks wait, and
        // idle threads exit after 60 seconds.
        int maxPoolSize = 2 * cpuCount + 1;
        maxPoolSize = Math.max(maxPoolSize, minPrimaryPoolSize);
        primaryPool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        primaryPool.allowCoreThreadTimeOut(true);

        maxPoolSize = Math.max(4, 2 * cpuCount);
        secondaryPool = new ThreadPoolExecutor(maxPoolSize,
                maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        secondaryPool.allowCoreThreadTimeOut(true);


        singlePool = new ThreadPoolExecutor(1,
                1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        singlePool.allowCoreThreadTimeOut(true);

    }

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.INSTANCE;
    }


    public static class TaskExecutorHolder {
        public static TaskExecutor INSTANCE = new TaskExecutor();
    }


    public void execute(Runnable runnable, boolean isHigh) {
        if (runnable == null) {
            return;
        }
        if (isHigh) {
            primaryPool.execute(runnable);
        } else {
            secondaryPool.execute(runnable);
        }

    }


}
