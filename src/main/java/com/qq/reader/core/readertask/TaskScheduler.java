package com.qq.reader.core.readertask;

import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link ReaderTask}s off the main thread. Each kind of task has its own threads: short
 * tasks, network tasks, IO (and any other) tasks, and database tasks, which run one at a time in
 * the order they were added. A task whose key or kind matches a pending one is dropped.
 */
public class TaskScheduler {

    private static final String TAG = "TaskScheduler";

    private static volatile TaskScheduler instance;

    private final ExecutorService shortExecutor = Executors.newFixedThreadPool(4, new NamedFactory("reader-short"));
    private final ExecutorService netExecutor = Executors.newFixedThreadPool(6, new NamedFactory("reader-net"));
    private final ExecutorService ioExecutor = Executors.newFixedThreadPool(4, new NamedFactory("reader-io"));
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(new NamedFactory("reader-db"));
    private final ScheduledExecutorService delayExecutor = Executors.newSingleThreadScheduledExecutor(new NamedFactory("reader-delay"));

    /**
     * Tasks added and not yet finished, with the future that runs them.
     */
    private final Map<ReaderTask, Future<?>> pending = new ConcurrentHashMap<>();

    /**
     * Delayed jobs not yet due, with the task each will queue.
     */
    private final Map<Runnable, ReaderTask> delayed = new ConcurrentHashMap<>();

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the task on the threads of its kind. Returns false when it was dropped because the
     * same task, or one of the same kind, is still pending.
     */
    public boolean addTask(final ReaderTask task) {
        if (task == null) {
            return false;
        }
        synchronized (pending) {
            if (isDuplicate(task)) {
                Log.d(TAG, "drop duplicate task " + task.getTaskName());
                return false;
            }
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        Log.printErrStackTrace(TAG, e, task.getTaskName(), null);
                    } finally {
                        // Waits for addTask to have stored the future, so none is left behind.
                        synchronized (pending) {
                            pending.remove(task);
                        }
                    }
                }
            };
            pending.put(task, executorFor(task).submit(runner));
        }
        return true;
    }

    public boolean submit(ReaderTask task) {
        return addTask(task);
    }

    public boolean execute(ReaderTask task) {
        return addTask(task);
    }

    public boolean schedule(ReaderTask task) {
        return addTask(task);
    }

    /**
     * Queues the task after delay milliseconds.
     */
    public void addTaskDelayed(final ReaderTask task, long delay) {
        if (task == null) {
            return;
        }
        Runnable later = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (delayed.remove(this) != null) {
                        addTask(task);
                    }
                }
            }
        };
        delayed.put(later, task);
        delayExecutor.schedule(later, Math.max(0, delay), TimeUnit.MILLISECONDS);
    }

    public void submitDelayed(ReaderTask task, long delay) {
        addTaskDelayed(task, delay);
    }

    /**
     * Takes the task off the queue if it has not started; a running task finishes.
     */
    public void removeTask(ReaderTask task) {
        stop(task, false);
    }

    /**
     * Like removeTask, and also interrupts the task if it is running.
     */
    public void cancelTask(ReaderTask task) {
        stop(task, true);
    }

    private void stop(ReaderTask task, boolean interrupt) {
        if (task == null) {
            return;
        }
        delayed.values().removeAll(Collections.singleton(task));
        Future<?> future = pending.remove(task);
        if (future != null) {
            future.cancel(interrupt);
        }
    }

    private boolean isDuplicate(ReaderTask task) {
        if (pending.isEmpty()) {
            return false;
        }
        String key = task.generateTaskKey();
        for (ReaderTask other : new ArrayList<>(pending.keySet())) {
            if (other == task) {
                return true;
            }
            if (key != null && key.equals(other.generateTaskKey())) {
                return true;
            }
            if (other.isSameKindofTask(task)) {
                return true;
            }
        }
        return false;
    }

    private ExecutorService executorFor(ReaderTask task) {
        if (task instanceof ReaderDBTask) {
            return dbExecutor;
        }
        if (task instanceof ReaderShortTask) {
            return shortExecutor;
        }
        if (task instanceof ReaderNetTask) {
            return netExecutor;
        }
        return ioExecutor;
    }

    private static class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
