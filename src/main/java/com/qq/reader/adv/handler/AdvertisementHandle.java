/*
 * Keeps adverts grouped by position id in a lazily filled map, seeded from a cache file and
 * replaced by each good adV2 answer. A load uses the stored list when it has one and asks the
 * server only when it is empty. The follow-up is queued so that overlapping requests share one
 * network call, and every queued follow-up runs once the answer or error arrives. Parsing also
 * keeps the whole answer as body for the book adverts, and it reapplies the discard flags and show
 * dates kept in preferences.
 */
package com.qq.reader.adv.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.SettingsStore;
import json.JsonParser;

/**
 * The app's own adverts, per position id: the last adV2 answer is kept in the file adv_list.json
 * and each advert's last show date in the preferences by its id. Callbacks run on the main thread.
 */
public class AdvertisementHandle {
    private static final String TAG = "AdvertisementHandle";
    private static final String CACHE_FILE = "adv_list.json";
    /**
     * Preference group holding the discard_<id> flags and show_<id> dates.
     */
    private static final String RECORDS = "ADV_RECORD";

    /**
     * volatile so the double-checked getInstance never hands another thread a half-built instance.
     */
    private static volatile AdvertisementHandle instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until first read; getAdvMap fills it from the cache file, and a successful request
     * replaces it.
     */
    private Map<String, List<AdvItem>> advMap;
    /**
     * The last parsed answer, set by parse as a side effect.
     */
    private JSONObject body;
    /**
     * Follow-ups waiting for the current request; finish drains them. Guarded by this.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * True while a request is in flight, so later calls only queue their follow-up.
     */
    private boolean requesting;

    private AdvertisementHandle(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the given context itself.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AdvertisementHandle getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvertisementHandle.class) {
                if (instance == null) {
                    instance = new AdvertisementHandle(context);
                }
            }
        }
        return instance;
    }

    /**
     * Available means inside its begin and end time (seconds; 0 leaves that side open).
     */
    public static boolean isAdvAvailable(AdvItem adv) {
        // Compares in seconds: with begin 100 and end 200, now 150 is available, while now 200 is
        // not because the end is exclusive.
        long now = System.currentTimeMillis() / 1000;
        return (adv.getBeginTime() <= 0 || now >= adv.getBeginTime())
                && (adv.getEndTime() <= 0 || now < adv.getEndTime());
    }

    public static void discardAdv(AdvItem adv) {
        // Removes the advert from its stored list and flags its id, so later parses skip it.
        getInstance(BaseApplication.Companion.getInstance()).updateAdv(adv, true);
    }

    /**
     * The stored list of positionId (empty when there is none), without asking the server.
     */
    public synchronized List<AdvItem> getAdvList(String positionId) {
        List<AdvItem> list = getAdvMap().get(positionId);
        // Returns a copy, so later removals by updateAdv do not change a list the caller holds.
        return list == null ? Collections.<AdvItem>emptyList() : new ArrayList<>(list);
    }

    /**
     * The available adverts of positionId: the stored ones, or the server's when none are stored.
     */
    public void loadAdvList(final String positionId, final AdvListCallback callback) {
        load(positionId, true, callback);
    }

    /**
     * Every advert of positionId, available or not, for rotating through.
     */
    public void loadRotatingAdvList(final String positionId, final AdvListCallback callback) {
        load(positionId, false, callback);
    }

    private void load(final String positionId, final boolean availableOnly, final AdvListCallback callback) {
        // A non-empty stored list whose adverts are all out of their time window still skips the
        // request and ends in onFailure.
        if (!getAdvList(positionId).isEmpty()) {
            deliver(positionId, availableOnly, callback);
            return;
        }
        // If the request fails or yields nothing for this position, the follow-up still runs and
        // reports "no adv".
        requestAdvList(new Runnable() {
            @Override
            public void run() {
                deliver(positionId, availableOnly, callback);
            }
        });
    }

    private void deliver(String positionId, boolean availableOnly, final AdvListCallback callback) {
        final List<AdvItem> result = new ArrayList<>();
        for (AdvItem item : getAdvList(positionId)) {
            if (!availableOnly || isAdvAvailable(item)) {
                result.add(item);
            }
        }
        // Posted to the main looper whatever thread deliver runs on, including the network
        // callback's thread via finish.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    callback.onFailure("no adv");
                } else {
                    callback.onListLoaded(result);
                }
            }
        });
    }

    /**
     * Saves the advert's show date, or with discard drops it from the stored list.
     */
    public synchronized void updateAdv(AdvItem adv, boolean discard) {
        if (adv == null) {
            return;
        }
        if (discard) {
            List<AdvItem> list = getAdvMap().get(adv.getPositionId());
            if (list != null) {
                // Walks backwards so removing an entry does not shift entries not yet checked;
                // every entry with the same id goes.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getId() == adv.getId()) {
                        list.remove(i);
                    }
                }
            }
            // The flag survives restarts because parse checks it on every rebuild.
            PreferenceHelper.putBoolean(RECORDS, "discard_" + adv.getId(), true);
        } else {
            // Stores the current showTime as is, which may be null.
            PreferenceHelper.putString(RECORDS, "show_" + adv.getId(), adv.getShowTime());
        }
    }

    /**
     * The "bookAdvs" part of the last answer, for BookAdvertisementHandle.
     */
    synchronized JSONObject getBody() {
        // Called for its side effect: on first use it parses the cache file, which sets body.
        // Without a cache file, body stays null until a request succeeds.
        getAdvMap();
        return body;
    }

    /**
     * Asks adV2 for the lists again; then runs done (also when the request fails).
     */
    public void requestAdvList(Runnable done) {
        synchronized (this) {
            if (done != null) {
                // Queued even while a request is running, so it runs when that request finishes.
                pending.add(done);
            }
            if (requesting) {
                return;
            }
            requesting = true;
        }
        // Scheduled outside the lock so the monitor is not held while the task is queued.
        TaskScheduler.getInstance().addTask(new AdvListTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long time) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing code reads as -1, so any answer other than 0 leaves the map and
                    // cache as they were, and the follow-ups still run.
                    if (obj.optInt("code", -1) == 0) {
                        synchronized (AdvertisementHandle.this) {
                            // Written before parsing so the next cold start rebuilds from this
                            // same answer.
                            writeCache(json);
                            advMap = parse(obj);
                        }
                        SettingsStore.UserConfig.setAdvNextPullTime(context, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "adv list: " + e);
                }
                // Reached after success, a non-zero code and a parse error alike, so queued
                // follow-ups are never left waiting.
                finish();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "adv list request failed: " + e);
                finish();
            }
        }));
    }

    private void finish() {
        List<Runnable> runs;
        synchronized (this) {
            // requesting is cleared and the queue snapshotted under the lock. The follow-ups then
            // run outside it, so their deliver calls can take the lock and any of them can start a
            // new request.
            requesting = false;
            runs = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable run : runs) {
            run.run();
        }
    }

    private Map<String, List<AdvItem>> getAdvMap() {
        if (advMap == null) {
            // An empty map is set first, so a missing or unreadable file leaves a non-null empty
            // map and the file is not read again.
            advMap = new HashMap<>();
            try {
                File file = new File(context.getFilesDir(), CACHE_FILE);
                if (file.exists()) {
                    advMap = parse(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                }
            } catch (Exception e) {
                Log.e(TAG, "adv cache: " + e);
            }
        }
        return advMap;
    }

    private Map<String, List<AdvItem>> parse(JSONObject obj) {
        // body is replaced even when the answer has no "advs" array.
        body = obj;
        Map<String, List<AdvItem>> map = new HashMap<>();
        JSONArray advs = obj.optJSONArray("advs");
        List<AdvItem> items = advs == null ? null : JsonParser.parseList(advs.toString(), AdvItem.class);
        if (items != null) {
            for (AdvItem item : items) {
                // Skips adverts with no position id and those flagged as discarded.
                if (item == null || TextUtils.isEmpty(item.getPositionId())
                        || PreferenceHelper.getBoolean(RECORDS, "discard_" + item.getId(), false)) {
                    continue;
                }
                // Restores the last show date saved by updateAdv, or null if none was saved.
                item.setShowTime(PreferenceHelper.getString(RECORDS, "show_" + item.getId(), null));
                List<AdvItem> list = map.get(item.getPositionId());
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(item.getPositionId(), list);
                }
                list.add(item);
            }
        }
        return map;
    }

    private void writeCache(String json) {
        // Overwrites the whole file; a write failure is only logged, and the in-memory map is
        // still replaced.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CACHE_FILE))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "adv cache write: " + e);
        }
    }

    /** GET adV2: {"code":0,"advs":[AdvItem...],"bookAdvs":[...]}. */
    static class AdvListTask extends ReaderProtocolJSONTask {
        AdvListTask(NetTaskListener listener) {
            super(listener);
            // Sets the request address after the base constructor has run.
            mUrl = StringConstants.adV2Url;
        }
    }
}
