/*
 * Shared store for plugin type records, created lazily with double-checked locking.
 * updatePluginTypes replaces all rows on a pool thread and posts the outcome to the main thread.
 * The lookups query on the caller's thread and return null when the query throws.
 */
package app.plugin.repo;

import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pluginmodel.PluginType;
import plugintypedb.PluginTypeDao;
import plugintypedb.PluginTypeDatabase;
import threading.MainThreadRunner;

public class PluginTypeRepository {
    private static final String TAG = "PluginTypeRepository";
    public static volatile PluginTypeRepository instance;
    public final PluginTypeDao repository = PluginTypeDatabase.getInstance().getPluginTypeDao();
    /**
     * Up to three replacements can run at the same time.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static PluginTypeRepository getInstance() {
        if (instance == null) {
            synchronized (PluginTypeRepository.class) {
                if (instance == null) {
                    instance = new PluginTypeRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Returns at once; a non-null callback gets onSuccess or onError on the main thread.
     */
    public void updatePluginTypes(List<PluginType> types, RepoCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delete runs before insert, so when insertAll throws, onError is reported
                    // after the old rows are gone.
                    repository.deleteAll();
                    repository.insertAll(types);

                    if (callback != null) {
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

    public List<PluginType> getAllPluginTypes() {
        try {
            return repository.queryAll();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    public PluginType getPluginType(String typeId) {
        try {
            return repository.queryById(typeId);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }
}
