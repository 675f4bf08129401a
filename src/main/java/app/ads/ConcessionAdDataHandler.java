/*
 * Fetches ad link data from the server and caches it by ad position ID in a static map.
 * requestAdData queues a network task. On success, its listener parses the response body into one
 * list per ID in AdPositionIds, then sends a local broadcast if the shortcut position has links.
 * Readers call getAdLinks, and reset empties the cache before fetching again.
 */
package app.ads;

import android.content.Intent;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.common.readertask.protocol.CheckUserActivityConcessionLinkTask;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.AdLinkBean;
import com.tencent.mars.xlog.Log;

import java.util.List;

import json.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcessionAdDataHandler {
    /**
     * Static, so every instance shares it. Keys are the IDs from AdPositionIds and values are
     * whatever JsonParser.parseList returned for them.
     */
    public static final ArrayMap<String, List<AdLinkBean>> adCache = new ArrayMap<>();

    public ConcessionAdDataHandler() {
    }

    /**
     * Returns the instance held by InstanceHolder, which is created when that class is first
     * loaded.
     */
    public static ConcessionAdDataHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    public List<AdLinkBean> getAdLinks(String adPositionId) {
        return adCache.get(adPositionId);
    }

    public String[] getAdPositionIds() {
        return AdPositionIds.adPositionIds;
    }

    public boolean isCacheEmpty() {
        return adCache == null || adCache.size() == 0;
    }

    /**
     * Between the clear and the response arriving, getAdLinks returns null for every ID; if the
     * request fails, the cache stays empty.
     */
    public void reset() {
        adCache.clear();
        requestAdData();
    }

    public void requestAdData() {
        Log.i("ConcessionLinkDataHandler", "call requestUserActivityAdData:");
        CheckUserActivityConcessionLinkTask task = new CheckUserActivityConcessionLinkTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String responseJson, long timeMills) {
                Log.d("requestUserActivityAdData", "onConnectionRecieveData: " + responseJson);
                // Parsing runs before the broadcast so that notifyShortcutAdChanged reads the
                // fresh lists.
                parseAdData(responseJson);
                notifyShortcutAdChanged();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                // On failure only a log line is written, and the cache keeps whatever it held.
                Log.i("requestUserActivityAdData", "message:" + ex.getMessage());
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 通知捷径广告位状态发生改变
     */
    public final void notifyShortcutAdChanged() {
        // The broadcast goes out only when the shortcut position has at least one link; a null or
        // empty list sends nothing.
        List<AdLinkBean> shortcutAdLinks = getAdLinks("204750");
        if (shortcutAdLinks != null && shortcutAdLinks.size() > 0) {
            Log.d("checkShortCutAdPos", "send broadcast~~");
            Intent intent = new Intent("com.qq.reader.shortcut.update");
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
        }
    }

    public final void parseAdData(String responseJson) {
        JSONObject jsonBody = null;
        try {
            // 获取body字段
            jsonBody = new JSONObject(responseJson).getJSONObject("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response that is not JSON, or has no body object, leaves the cache untouched.
        if (jsonBody == null) {
            return;
        }
        for (String adId : AdPositionIds.adPositionIds) {
            // Every listed ID is overwritten, including IDs absent from the body, so no list from
            // an earlier response survives.
            List<AdLinkBean> adLinkList = JsonParser.parseList(jsonBody.optString(String.valueOf(adId)), AdLinkBean.class);
            adCache.put(adId, adLinkList);
        }

    }

    public static class InstanceHolder {
        public static final ConcessionAdDataHandler INSTANCE
                = new ConcessionAdDataHandler();

        public static ConcessionAdDataHandler getInstance() {
            return INSTANCE;
        }
    }
}
