/*
 * Stamps the time at each okhttp event callback and turns start and end pairs into durations kept
 * in fields; callEnd then reports them with the call's URL. The fields are plain and are
 * overwritten by each event, so the figures describe the latest call this instance has seen.
 */
package com.qq.reader.common.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times the phases of one request (DNS, TCP connect, TLS, request headers, waiting for the response
 * headers, whole call) and hands them to {@link NetworkTimeProxy#reportTiming} when the call ends.
 * A failed call reports nothing. Times are in milliseconds; a phase that did not happen (a reused
 * connection) counts 0.
 */
public class NetworkTimeEventListener extends EventListener {
    private final NetworkTimeProxy proxy;
    private long callStart;
    private long dnsStart;
    private long dnsTime;
    private long connectStart;
    private long tcpTime;
    private long secureConnectStart;
    private long sslTime;
    private long requestHeadersStart;
    private long headerTime;
    private long requestHeadersEnd;
    private long responseHeaderTime;

    public NetworkTimeEventListener(NetworkTimeProxy proxy) {
        this.proxy = proxy;
    }

    private static long now() {
        // nanoTime is monotonic, so a change to the wall clock cannot distort a difference;
        // dividing by 1,000,000 truncates to milliseconds, so 2,500,000 ns becomes 2 ms.
        return System.nanoTime() / 1000000L;
    }

    @Override
    public void callStart(Call call) {
        callStart = now();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsTime = now() - dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = now();
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStart = now();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        sslTime = now() - secureConnectStart;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // okhttp fires connectEnd after the TLS handshake, so this span includes sslTime. For
        // example, a connect starting at 0, with TLS from 40 to 90 and connectEnd at 90, gives
        // tcpTime 90 and sslTime 50.
        tcpTime = now() - connectStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStart = now();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // The end stamp is kept in a field because responseHeadersEnd measures from it. Headers
        // sent at 100 and response headers at 340 give a server wait of 240.
        requestHeadersEnd = now();
        headerTime = requestHeadersEnd - requestHeadersStart;
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        responseHeaderTime = now() - requestHeadersEnd;
    }

    @Override
    public void callEnd(Call call) {
        // The whole-call time is computed here, not stored. Any phase whose events never fired
        // keeps its previous field value.
        proxy.reportTiming(call.request().url().toString(), headerTime, dnsTime, sslTime, tcpTime,
                responseHeaderTime, now() - callStart);
    }
}
