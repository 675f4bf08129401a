/*
 * Holds three shared executors: a single-thread executor that runs tasks one at a time in
 * submission order, a fixed pool of three threads for parallel work, and one that posts tasks to
 * the Android main looper. getInstance returns the one instance created when ExecutorHolder is
 * first initialized.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {

    public Executor serialExecutor;
    public Executor threadPoolExecutor;
    public Executor mainExecutor;

    public static class ExecutorHolder{
        public static AppExecutors INSTANCE =new AppExecutors();
    }

    public static AppExecutors getInstance(){
        return ExecutorHolder.INSTANCE;
    }

    public AppExecutors() {
        serialExecutor = Executors.newSingleThreadExecutor();
        threadPoolExecutor = Executors.newFixedThreadPool(3);
        mainExecutor = new MainThreadExecutor();
    }

    public Executor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }

}
