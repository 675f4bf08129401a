/*
 * Supplies OkHttp event listeners, each a NetworkTimeEventListener bound to this proxy, and
 * reports request timings as a "Network_time" stat event. The constructor reads an on/off switch
 * and a sampling percentage from the remote "NetworkTime" config. When that config is absent,
 * reporting stays off and the rate stays at 10. Each report call makes a fresh random draw, so
 * roughly samplingRate percent of calls are actually sent.
 */
package com.qq.reader.common.net;

import android.util.Log;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.config.ConfigManager;

import java.util.HashMap;
import java.util.Random;

import okhttp3.EventListener;

import org.json.JSONObject;

import network.EventListenerProvider;

public class NetworkTimeProxy implements EventListenerProvider {
    public boolean enabled = false;
    public int samplingRate = 10;

    public NetworkTimeProxy() {
        try {
            JSONObject jsonObject = ConfigManager.getInstance().getJsonConfig("NetworkTime", null);
            // getBoolean and getInt throw on a missing key, and the catch keeps whatever was set
            // first. A config with isOpen true but no sampling is enabled and keeps the default
            // rate of 10.
            if (jsonObject != null) {
                enabled = jsonObject.getBoolean("isOpen");
                samplingRate = jsonObject.getInt("sampling");
                Log.d("NetworkTimeProxy", "isOpen: " + enabled + " sampling: " + samplingRate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isSampled(int samplingRate) {
        boolean isSampled = false;
        // Rates outside 1..100 turn reporting off entirely, so 0 or 150 never report.
        if (samplingRate < 1 || samplingRate > 100) {
            return false;
        }
        int randomNumber = new Random().nextInt(100) + 1; // 生成 1 到 100 之间的随机数
        // The draw is 1..100 inclusive. A rate of 10 passes for draws 1 through 10, about 10
        // percent of calls; a rate of 100 always passes.
        if (randomNumber <= samplingRate) {
            isSampled = true;
        }
        Log.d("NetworkTimeProxy", "isSampled: " + isSampled + " randomNumber: " + randomNumber + " probability: " + samplingRate);
        return isSampled;
    }

    public void reportTiming(String url, long headerTime, long dnsTime, long sslTime, long tcpTime, long responseHeaderTime, long totalTime) {
        // Sampling is decided again on every call, so separate timings from one listener can
        // differ in whether they are reported.
        if (!shouldReport()) {
            Log.d("NetworkTimeProxy", "report: not open network time");
            return;
        }
        HashMap pMap = new HashMap<>();
        pMap.put("url", url);
        pMap.put("header_time", headerTime);
        pMap.put("dns_time", dnsTime);
        pMap.put("ssl_time", sslTime);
        pMap.put("tcp_time", tcpTime);
        pMap.put("responseHeader_time", responseHeaderTime);
        pMap.put("total_time", totalTime);

        new StatEvent.Builder("Network", "time")
                .setEventName("Network_time")
                .setParams(pMap)
                .build().report();
    }

    @Override
    public EventListener createEventListener() {
        return new NetworkTimeEventListener(this);
    }

    public boolean shouldReport() {
        return enabled && isSampled(samplingRate);
    }
}
