package loader;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.discovery.db.DiscoveryDBManager;
import com.qq.reader.module.discovery.loader.DiscoveryDataTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import feed.DiscoveryCardData;
import model.DiscoveryData;
import threading.MainThreadRunner;

/**
 * Loads the discovery feed for the page: entries kept in discovery.db (DiscoveryDBManager) and
 * new entries from the server (DiscoveryDataTask), which are kept too. Types of load: 2 entering
 * the page (the cache, then the server), 1 pulling for new entries (the server), 0 the entries
 * older than those shown (the cache). Entries are numbered by the server in the order they were
 * published; the newest number delivered is asked with the next pull ("lastpull"), so the server
 * sends only newer ones. Results reach the listener on the main thread.
 */
public class DiscoveryDataLoader {

    public interface LoadListener {
        void onFail(Throwable error);

        void onLoad(DiscoveryData discoveryData);
    }

    /** Entries per page of the cache. */
    public static final int PAGE_SIZE = 10;
    private static final DiscoveryDataLoader INSTANCE = new DiscoveryDataLoader();

    private LoadListener listener;
    private long lastUpdateTime;
    private long oldestIndex = Long.MAX_VALUE;

    public static DiscoveryDataLoader getInstance() {
        return INSTANCE;
    }

    /** Forgets what was delivered: the next page entry starts from the newest cached entries. */
    public synchronized void reset() {
        oldestIndex = Long.MAX_VALUE;
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    /** The newest entry number delivered (0: ask the server for everything). */
    public synchronized void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public void load(final int type, boolean force) {
        if (type == 1) {
            loadFromServer(false);
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                long from;
                synchronized (DiscoveryDataLoader.this) {
                    from = oldestIndex;
                }
                boolean fromTop = type == 2 || from == Long.MAX_VALUE;
                ArrayList<DiscoveryCardData> cached = DiscoveryDBManager.getInstance().getCachedFeeds(fromTop, from, PAGE_SIZE);
                remember(cached);
                if (type == 2) {
                    if (!cached.isEmpty()) {
                        deliver(new DiscoveryData(cached, "[]", true, true, true));
                    }
                    loadFromServer(true);
                } else {
                    deliver(new DiscoveryData(cached, "[]", true, false, cached.size() >= PAGE_SIZE));
                }
            }
        });
    }

    private void loadFromServer(boolean firstEnter) {
        long since;
        synchronized (this) {
            since = lastUpdateTime;
        }
        DiscoveryDataTask task = new DiscoveryDataTask(firstEnter, since, since);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String json, long time) {
                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject data = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
                    JSONArray feeds = data.optJSONArray("feeds");
                    ArrayList<DiscoveryCardData> list = new ArrayList<>();
                    for (int i = 0; feeds != null && i < feeds.length(); i++) {
                        JSONObject feed = feeds.getJSONObject(i);
                        DiscoveryCardData card = new DiscoveryCardData();
                        card.feedIndex = feed.optInt("index");
                        JSONObject content = feed.optJSONObject("content");
                        card.content = content == null ? feed.optString("content") : content.toString();
                        list.add(card);
                    }
                    DiscoveryDBManager.getInstance().saveFeeds(list);
                    remember(list);
                    JSONArray area = data.optJSONArray("activityArea");
                    deliver(new DiscoveryData(list, area == null ? "[]" : area.toString(), false, false, true));
                } catch (Exception e) {
                    Log.printErrStackTrace("DiscoveryDataLoader", e, null, null);
                    fail(e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                fail(e);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /** Notes the oldest and newest entry numbers of what is delivered. */
    private synchronized void remember(List<DiscoveryCardData> list) {
        for (DiscoveryCardData card : list) {
            oldestIndex = Math.min(oldestIndex, card.feedIndex);
            lastUpdateTime = Math.max(lastUpdateTime, card.feedIndex);
        }
    }

    private void deliver(final DiscoveryData data) {
        MainThreadRunner.runOnMainThread(() -> {
            if (listener != null) {
                listener.onLoad(data);
            }
        });
    }

    private void fail(final Throwable error) {
        MainThreadRunner.runOnMainThread(() -> {
            if (listener != null) {
                listener.onFail(error);
            }
        });
    }
}
