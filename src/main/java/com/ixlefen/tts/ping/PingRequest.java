package com.ixlefen.tts.ping;

/**
 * A ping of one host as the play-stuck strategy describes it: the port, the interval between
 * pings and how many pings (0: no limit).
 */
public final class PingRequest {
    public final String host;
    public int port;
    public long interval;
    public int times;

    private PingRequest(String host) {
        this.host = host;
    }

    public static PingRequest launch(String host) {
        return new PingRequest(host);
    }

    public PingRequest port(int port) {
        this.port = port;
        return this;
    }

    public PingRequest interval(long interval) {
        this.interval = interval;
        return this;
    }

    public PingRequest times(int times) {
        this.times = times;
        return this;
    }
}
