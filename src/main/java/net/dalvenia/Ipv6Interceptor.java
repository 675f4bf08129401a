/*
 * OkHttp interceptor that, for hosts known to its HostRouter, picks the IPv4 or IPv6 name of the
 * matching entry by the global strategy value. Value "2" forces IPv4; value "1" sends IPv4-host
 * requests to IPv6 once the entry's expiry has passed, retries failures on IPv4 after a one-second
 * pause, and pushes the expiry forward by the strategy's cache duration so later requests stay on
 * IPv4 until it lapses. Any other value passes requests through unchanged. Downstream exceptions
 * become null responses, and a null final response is raised as an IOException.
 */
package net.dalvenia;

import android.text.TextUtils;

import com.yunwen.ipv6.IPV6SelectStrategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截http请求，按策略进行IPv4/IPv6切换
 */
public class Ipv6Interceptor implements Interceptor {
    public final long timeoutMs;
    public HostRouter hostRouter;

    /**
     * Number of IPv4 retries after a failed request under strategy "1".
     */
    public int maxRetries = 1;

    public Ipv6Interceptor(HostRouter hostRouter) {
        timeoutMs = 1000L;
        this.hostRouter = hostRouter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        Response response;
        // Hosts absent from the router are sent unchanged.
        if (TextUtils.isEmpty(request.url().toString()) || !hostRouter.containsHost(host)) {
            response = proceedSafely(chain, request);
        } else {
            HostEntry hostEntry = hostRouter.getEntry(host);
            long expireTime = hostEntry.getExpireTime();
            // Returns null until Ipv6Manager.init2 has run; createInterceptor refuses to build an
            // interceptor before that.
            IPV6SelectStrategy ipv6SelectStrategy = hostRouter.getStrategy();
            String strategyValue = ipv6SelectStrategy.getStrategyValue();
            long ipCacheTime = ipv6SelectStrategy.getCacheDuration();

            if (strategyValue.equals("2")) {
                // Requests already on the IPv4 name go out unchanged.
                if (hostEntry.equalsIpv6(host)) {
                    // 直接将默认IPv6请求切换至IPv4
                    request = HostRouter.rewriteHost(request, hostEntry, false);
                    response = proceedWithTiming(chain, request, strategyValue);
                } else {
                    response = proceedWithTiming(chain, request, strategyValue);
                }
            } else if (strategyValue.equals("1")) {
                // 当请求host为IPv4原始domain，如果时间超过最近一次缓存时间，走IPv6
                // 请求失败时，一秒钟后切换至IPv4重试，重试次数为maxRetries
                int retryCount = 0;
                boolean withFallback = false;
                if (hostEntry.equalsIpv4(host)) {
                    // While the expiry is still in the future, the IPv4 host is kept; a new
                    // entry's expiry is 0, so the first request goes to IPv6.
                    if (expireTime >= System.currentTimeMillis()) {
                        response = proceedWithTiming(chain, request, strategyValue);
                    } else {
                        Request backupIpv6Request = HostRouter.rewriteHost(request, hostEntry, true);
                        response = proceedWithTiming(chain, backupIpv6Request, strategyValue);
                        withFallback = true;
                    }
                } else {
                    // A request already addressed to the IPv6 name is sent as is but still gets
                    // the IPv4 fallback.
                    response = proceedWithTiming(chain, request, strategyValue);
                    withFallback = true;
                }
                // A null or non-2xx response counts as failure; the pre-increment means maxRetries
                // 1 allows one retry, since retryCount becomes 1 and passes, then 2 and stops.
                while (withFallback && (response == null || !response.isSuccessful())
                        && ++retryCount <= maxRetries) {

                    try {
                        // Blocks the calling thread for one second; an interrupt restores the flag
                        // and the retry goes ahead.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }

                    // Built from the request before any IPv6 rewrite, pointing it at the entry's
                    // IPv4 name.
                    Request backRequest = HostRouter.rewriteHost(request, hostEntry, false);

                    // 更新策略缓存时间
                    hostEntry.setExpireTime(System.currentTimeMillis() + ipCacheTime);

                    if (response != null) {
                        // The failed response is closed to release its connection before a new one
                        // is requested.
                        response.close();
                    }
                    response = proceedWithTiming(chain, backRequest, strategyValue);

                }
            } else {
                response = proceedWithTiming(chain, request, strategyValue);
            }
        }
        // Null here means the chain threw and the exception was swallowed.
        if (response == null) {
            throw new IOException("interceptor response can not be null");
        }
        return response;
    }

    /**
     * Returns null instead of throwing when the chain fails, which the fallback loop treats as a
     * failure.
     */
    public final Response proceedWithTiming(Chain chain, Request req, String strategy) {
        long startTime = System.currentTimeMillis();
        Response response = null;
        try {
            response = chain.proceed(req);
            long endTime = System.currentTimeMillis();
            if (response != null) {
                response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            long errorEndTime = System.currentTimeMillis();
        }
        return response;
    }

    /**
     * Same swallowing behavior for requests that bypass host switching.
     */
    public final Response proceedSafely(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
