/*
 * Keeps plugin records in a local database table behind one shared instance. updatePlugins
 * replaces the whole table on a pool thread and reports back on the main thread. Reads and
 * synchronous saves take the instance monitor, which the replacement also holds, so reads through
 * this class do not see the table between delete and insert. Plugin state and close events are
 * persisted through the listener methods.
 */
package app.plugin.repo;

import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.plugin.PluginStateListener;
import plugindb.PluginDao;
import plugindb.PluginDatabase;
import plugininfo.FontInfo;
import threading.MainThreadRunner;

/**
 * Singleton store for FontInfo rows. Bulk updates run on a three-thread pool; background saves
 * run in order on a single thread.
 * Reads run on the caller's thread and return null when the query throws.
 */
public class PluginRepository implements PluginStateListener {
    private static final String TAG = "PluginRepository";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile PluginRepository instance;
    public final PluginDao repository = PluginDatabase.getInstance().getPluginDao();
    /**
     * Pool for bulk replacements; several can be queued, but their database work is serialized by
     * the instance monitor.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * One thread, so queued saves run one at a time in submission order.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    public static PluginRepository getInstance() {
        if (instance == null) {
            synchronized (PluginRepository.class) {
                if (instance == null) {
                    instance = new PluginRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 更新插件信息
     *
     * @param plugins 插件列表
     * @param callback 回调
     */
    public void updatePlugins(List<FontInfo> plugins, RepoCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same monitor as the synchronized read methods, so for them delete and insert
                    // happen as one step.
                    synchronized (PluginRepository.this) {
                        repository.deleteAll();
                        repository.insertAll(plugins);
                    }

                    // Runs after the lock is released, and only when both database calls
                    // succeeded.
                    PluginDataReporter.report();

                    if (callback != null) {
                        // Callbacks are posted to the main thread; with a null callback the
                        // outcome is only logged.
                        MainThreadRunner.post(callback::onSuccess);
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    if (callback != null) {
                        MainThreadRunner.post(callback::onError);
                    }
                }
            }
        });
    }

    /**
     * May block while a bulk replacement holds the monitor.
     */
    public synchronized List<FontInfo> getAllPlugins() {
        try {
            return repository.queryAll();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    public synchronized List<FontInfo> getPluginsByType(String type) {
        try {
            return repository.queryByType(type);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    public synchronized FontInfo getPlugin(String plugId) {
        try {
            return repository.queryById(plugId);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    /**
     * With skipCheck true the save is queued on the single save thread and the call returns at
     * once. With false it saves on the caller's thread while holding the monitor.
     */
    @Override
    public synchronized void onPluginStateChanged(FontInfo plugin, boolean skipCheck) {
        if (skipCheck) {
            saveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        repository.save(plugin);
                    } catch (Exception e) {
                        Log.printErrStackTrace(TAG, e, null, null);
                    }
                }
            });
        } else {
            try {
                repository.save(plugin);
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, null);
            }
        }
    }

    /**
     * Always queued on the save thread, so it runs after any save already queued.
     */
    @Override
    public synchronized void onPluginClosed(FontInfo plugin) {
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    repository.save(plugin);
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        });
    }
}
