/*
 * Wraps a lazily created NetworkStateForConfig shared by all the static accessors, and decides
 * whether a protocol request should be blocked. shouldInterceptNetReq checks the global switch,
 * the task's own opt-out and its URL. It reduces the URL to a key with extractUrlKey and passes
 * that key to checkNetReqInterval, which compares the interval and last time stored in
 * NetReqPrefs.
 */
package com.qq.reader.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 网络拦截Util
 */
public class NetworkInterceptUtils {
    public static NetworkStateForConfig networkStateConfig;
    public static boolean interceptDisabled = false;

    /**
     * 获取链接类型
     *
     * @param url 链接
     * @return 1 非http协议， 0 http协议或链接非法
     */
    public static int getUrlProtocolType(String url) {
        if (interceptDisabled) {
            return 0;
        }
        int ret = 0;
        try {
            URL url1 = new URL(url);
            ret = !url1.getProtocol().equalsIgnoreCase("http") ? 1 : 0;
        } catch (MalformedURLException e) {
            Log.printErrStackTrace("NetUtils", e, null, null);
        }

        return ret;
    }

    public static NetworkStateForConfig getNetworkStateConfig() {
        // The double check lets concurrent first calls share one instance; resetNetworkStateConfig
        // replaces it outright.
        if (networkStateConfig == null) {
            synchronized (NetworkStateForConfig.class) {
                if (networkStateConfig == null) {
                    networkStateConfig = new NetworkStateForConfig();
                }
            }
        }
        return networkStateConfig;
    }

    public static void addNetworkStateListener(NetworkStateForConfig.NetworkStateCallback callback) {
        getNetworkStateConfig().addListener(callback);
    }

    public static void removeNetworkStateListener(NetworkStateForConfig.NetworkStateCallback callback) {
        getNetworkStateConfig().removeListener(callback);
    }

    public static void refreshNetworkState() {
        getNetworkStateConfig().refresh();
    }

    public static int getNetworkType() {
        return getNetworkStateConfig().getNetworkType();
    }

    public static String getNetworkName() {
        return getNetworkStateConfig().getNetworkName();
    }
    public static void resetNetworkStateConfig(){
        networkStateConfig = new NetworkStateForConfig();
    }

    /**
     * 网络是不是为Wifi
     *
     * @return 可用true,不可用false
     */
    public static boolean isWifiNetwork() {
        return getNetworkStateConfig().getConnectionType() == 0;
    }

    /**
     * 网络是不是为移动网络
     *
     * @return 可用true,不可用false
     */
    public static boolean isMobileNetwork() {
        return getNetworkStateConfig().getConnectionType() == 1;
    }

    /**
     * 请求拦截状态
     * true 开启拦截 false 不拦截
     */
    public static boolean isNetReqInterceptOn() {
        return getNetworkStateConfig().isNetReqInterceptEnabled();
    }

    public static boolean isNetworkAvailable() {
        return getNetworkStateConfig().isNetworkAvailable();
    }

    public static boolean isNetReqInterceptEnabled() {
        return getNetworkStateConfig().isNetReqInterceptEnabled();
    }

    public static boolean shouldInterceptNetReq(ReaderProtocolTask readerProtocolTask) {
        if (!isNetReqInterceptEnabled()) {
            return false;
        }
        if (readerProtocolTask.hasIgnoredNetReqIntercept()) {
            return false;
        }
        String url = readerProtocolTask.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String urlSuffix = extractUrlKey(url);
        if (urlSuffix == null) {
            return false;
        }
        return checkNetReqInterval(urlSuffix, readerProtocolTask);
    }

    public static boolean checkNetReqInterval(String httpUrl, ReaderProtocolTask readerProtocolTask) {
        int configInterval = NetReqPrefs.getNetReqInterval(httpUrl);
        // An interval of 0 lets every request through, and a negative one blocks them all; a
        // positive one is in hours. With interval 2 and the last request one hour ago, 3600000 <
        // 7200000, so the request is blocked. Three hours ago, it passes and the task gets a
        // listener for this key. Multiplying by a long keeps large intervals such as 1000 hours
        // (3600000000 ms) from overflowing int.
        if (configInterval == 0) {
            return false;
        }
        if (configInterval < 0) {
            return true;
        }
        long lastRequestTime = NetReqPrefs.getNetReqLastTime(httpUrl);
        // 间隔以小时为单位
        boolean needIntercept = System.currentTimeMillis() - lastRequestTime < configInterval * 3600000L;
        if (!needIntercept) {
            readerProtocolTask.addNetReqListener(httpUrl);
        }
        return needIntercept;
    }

    public static String extractUrlKey(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        int size = segments.size();
        if (size == 0) {
            return null;
        }
        if (size >= 2) {
            return segments.get(size - 2) + File.separator + segments.get(size - 1);
        } else {
            return segments.get(0);
        }
    }
}
