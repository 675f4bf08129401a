package com.rousetime.android_startup;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rousetime.android_startup.annotation.MultipleProcess;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): runs the startup nodes in dependency order. {@link #start} hands the
 * off-main nodes to a thread pool and runs the main-thread nodes on the calling thread, each
 * node once all the nodes it names in {@link Startup#dependenciesByName} have finished;
 * {@link #await} then blocks until the off-main nodes that ask to be waited for are done.
 */
public class StartupManager {

    private static final String TAG = "StartupManager";
    /**
     * Fixed here, whereas the library takes the await limit from its StartupConfig, which this
     * stub's config does not carry.
     */
    private static final long AWAIT_TIMEOUT_MS = 10000L;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "startup-worker");
                t.setDaemon(true);
                return t;
            });

    private final Context context;
    private final List<AndroidStartup<?>> sorted;
    private final Map<String, CountDownLatch> finished = new HashMap<>();
    private final CountDownLatch awaitLatch;
    private final LoggerLevel loggerLevel;

    private StartupManager(Context context, List<AndroidStartup<?>> sorted, StartupConfig config) {
        this.context = context;
        this.sorted = sorted;
        this.loggerLevel = config != null ? config.getLoggerLevel() : LoggerLevel.NONE;
        int awaitCount = 0;
        for (AndroidStartup<?> startup : sorted) {
            finished.put(startup.getClass().getName(), new CountDownLatch(1));
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                awaitCount++;
            }
        }
        awaitLatch = new CountDownLatch(awaitCount);
    }

    public StartupManager start() {
        for (AndroidStartup<?> startup : sorted) {
            if (!startup.callCreateOnMainThread()) {
                EXECUTOR.execute(() -> run(startup));
            }
        }
        for (AndroidStartup<?> startup : sorted) {
            if (startup.callCreateOnMainThread()) {
                run(startup);
            }
        }
        return this;
    }

    public void await() {
        try {
            if (!awaitLatch.await(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS) && loggerLevel != LoggerLevel.NONE) {
                Log.e(TAG, "await timed out after " + AWAIT_TIMEOUT_MS + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(AndroidStartup<?> startup) {
        String name = startup.getClass().getName();
        try {
            List<String> dependencies = startup.dependenciesByName();
            if (dependencies != null) {
                for (String dependency : dependencies) {
                    finished.get(dependency).await();
                }
            }
            long begin = SystemClock.elapsedRealtime();
            startup.create(context);
            if (loggerLevel == LoggerLevel.DEBUG) {
                Log.d(TAG, name + " on " + Thread.currentThread().getName() + ": "
                        + (SystemClock.elapsedRealtime() - begin) + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | Error e) {
            if (loggerLevel != LoggerLevel.NONE) {
                Log.e(TAG, name + " failed", e);
            }
            throw e;
        } finally {
            finished.get(name).countDown();
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                awaitLatch.countDown();
            }
        }
    }

    public static class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();
        private StartupConfig config;

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Keeps the nodes meant for this process and orders them so that each comes after its
         * dependencies. A dependency that is not registered, or a cycle, is an error in the graph.
         */
        public StartupManager build(Context context) {
            String process = Application.getProcessName();
            if (process == null) {
                process = context.getPackageName();
            }
            Map<String, AndroidStartup<?>> byName = new LinkedHashMap<>();
            for (AndroidStartup<?> startup : startups) {
                if (runsIn(startup, context.getPackageName(), process)) {
                    byName.put(startup.getClass().getName(), startup);
                }
            }
            Map<String, Integer> pending = new HashMap<>();
            Map<String, List<String>> dependents = new HashMap<>();
            Deque<String> ready = new ArrayDeque<>();
            for (Map.Entry<String, AndroidStartup<?>> e : byName.entrySet()) {
                List<String> dependencies = e.getValue().dependenciesByName();
                int count = 0;
                if (dependencies != null) {
                    for (String dependency : dependencies) {
                        if (!byName.containsKey(dependency)) {
                            throw new IllegalStateException(e.getKey() + " depends on " + dependency
                                    + ", which is not registered");
                        }
                        dependents.computeIfAbsent(dependency, k -> new ArrayList<>()).add(e.getKey());
                        count++;
                    }
                }
                pending.put(e.getKey(), count);
                if (count == 0) {
                    ready.add(e.getKey());
                }
            }
            List<AndroidStartup<?>> sorted = new ArrayList<>();
            while (!ready.isEmpty()) {
                String name = ready.poll();
                sorted.add(byName.get(name));
                List<String> next = dependents.get(name);
                if (next != null) {
                    for (String dependent : next) {
                        int left = pending.get(dependent) - 1;
                        pending.put(dependent, left);
                        if (left == 0) {
                            ready.add(dependent);
                        }
                    }
                }
            }
            if (sorted.size() != byName.size()) {
                throw new IllegalStateException("startup dependencies form a cycle");
            }
            return new StartupManager(context, sorted, config);
        }

        private static boolean runsIn(AndroidStartup<?> startup, String packageName, String process) {
            MultipleProcess annotation = startup.getClass().getAnnotation(MultipleProcess.class);
            if (annotation == null) {
                return true;
            }
            for (String name : annotation.process()) {
                String full = name.isEmpty() || name.startsWith(":") ? packageName + name : name;
                if (full.equals(process)) {
                    return true;
                }
            }
            return false;
        }
    }
}
