/*
 * Maps configured host names to HostEntry pairs and rebuilds requests to target either side of a
 * pair. initHostMap indexes each pair under both its IPv4 and IPv6 name, so Ipv6Interceptor can
 * look up an entry by whichever host a request carries and then call rewriteHost to switch it. The
 * selection strategy is read from Ipv6Manager's static state rather than held here.
 */
package net.dalvenia;

import android.text.TextUtils;

import com.yunwen.ipv6.IPV6SelectStrategy;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 保存IPv4域名和对应IPv6域名
 */
public class HostRouter {

    public Map<String, HostEntry> hostMap = new HashMap<>();

    public HostRouter(HashMap<String, String> config) {
        initHostMap(config);
    }

    public static Request rewriteHost(Request request, HostEntry entry, boolean isIpv6) {

        HttpUrl myUrl = request.url();
        String scheme = myUrl.scheme();
        String host = myUrl.host();
        String path = myUrl.encodedPath();
        String query = myUrl.encodedQuery();
        StringBuilder builder = new StringBuilder();
        builder.append(scheme);
        builder.append("://");
        if (isIpv6) {
            builder.append(entry.getIpv6());
        } else {
            builder.append(entry.getIpv4());
        }
        // The scheme's default port (443 for https, 80 for http) is left out of the rebuilt URL.
        if (myUrl.port() != HttpUrl.defaultPort(scheme)) {
            builder.append(":").append(myUrl.port());
        }
        builder.append(path);

        // A null or empty query adds no question mark.
        if (!TextUtils.isEmpty(query)) {
            builder.append("?");
            builder.append(query);
        }
        String url = builder.toString();
        Request backupRequest = request.newBuilder().url(url).build();
        return backupRequest;
    }

    /**
     * Builds a fresh map and assigns it only when complete; an empty key or value throws midway
     * and leaves the previous map in place.
     */
    public final void initHostMap(HashMap<String, String> config) {
        HashMap<String, HostEntry> newConfig = new HashMap<>();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            if (entry != null) {
                String hostIpv4 = entry.getKey();
                String hostIpv6 = entry.getValue();
                if (TextUtils.isEmpty(hostIpv4) || TextUtils.isEmpty(hostIpv6)) {
                    throw new IllegalArgumentException("hostIpv4 and hostIpv6 can not be empty");
                }
                HostEntry hostEntry = new HostEntry();
                hostEntry.setIpv4(entry.getKey());
                hostEntry.setIpv6(entry.getValue());
                newConfig.put(entry.getKey(), hostEntry);
                // Indexed under both names so either host finds the same entry; if a name repeats
                // across pairs, the later put wins.
                newConfig.put(entry.getValue(), hostEntry);
            }
        }
        hostMap = newConfig;
    }

    public IPV6SelectStrategy getStrategy() {
        return Ipv6Manager.getStrategy();
    }

    public HostEntry getEntry(String host) {
        return hostMap.get(host);
    }

    public boolean containsHost(String host) {
        return hostMap.containsKey(host);
    }

}
