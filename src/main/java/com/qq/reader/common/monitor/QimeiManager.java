/*
 * Caches two device identifiers that are loaded lazily from CommonConfig, and sends POST requests
 * to a proxy endpoint, returning the response body as text. Both getters share one lock, so the
 * first load and the cached value stay consistent across threads.
 */
package com.qq.reader.common.monitor;

import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import http.HttpClient2;
import http.StreamUtils;

/**
 * QIMEI缓存及OStar代理请求
 */
public class QimeiManager {

    public static String qimei;
    public static String qimei36;
    public static final byte[] lock = new byte[0];

    public static String getQimei() {
        synchronized (lock) {
            // An empty cached value is reloaded on every call, so a config that is still empty is
            // asked again next time.
            if (TextUtils.isEmpty(qimei)) {
                qimei = CommonConfig.getQimei();
            }
            return qimei;
        }
    }

    public static String getQimei36() {
        synchronized (lock) {
            if (TextUtils.isEmpty(qimei36)) {
                qimei36 = CommonConfig.getQimei36();
            }
            return qimei36;
        }

    }

    public static String requestOStarData(String param) {
        long requestTime = System.currentTimeMillis();
        String re = null;
        String url;
        // The channel decides both the base address and the endpoint path.
        if (ChannelChecker.isAlternateChannel()) {
            url = StringConstants.alternateUrl + "api/v1/logreport/ostarProxy";
        } else {
            url = StringConstants.defaultUrl + "lighthouse/ostarProxy";
        }

        Response response = null;
        InputStream is = null;
        try {
            response = HttpClient2.request(url, param, false, "POST", null, null, null, null, null);
            Log.i("QIMEIManager",
                    "BeaconHelperTime->requestOStarData->requestTime = " + (System.currentTimeMillis() - requestTime));
            // When there is no response or no body, re stays null; an exception also ends in a
            // null result.
            if (response != null && response.body() != null) {
                is = response.body().byteStream();
                re = StreamUtils.readString(is);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the response are each closed in their own try block, so a failure
            // closing one still lets the other close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return re;
    }

}
