/*
 * Holds IP selection settings as public fields with getters; defaults are version 1, a 1000 ms
 * timeout, strategy "2" and a 30-minute cache, and only the strategy has a setter.
 */
package com.ixlefen.push.ipv6;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * IP 选择策略类.
 */
public class IPStrategy {
    public long version = 1L;
    public long timeoutMillis = 1000L;

    /**
     * 当前的IP选择策略.
     */
    @StrategyValue
    public String strategy = "2";
    /**
     * 1000 * 60 * 30 is 1,800,000 ms, which fits in an int before widening to long.
     */
    public long cacheDurationMillis = 1000 * 60 * 30;

    public long getCacheDurationMillis() {
        return cacheDurationMillis;
    }

    public String getStrategy() {
        return strategy;
    }

    public long getVersion() {
        return version;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * SOURCE retention means the marker is dropped at compile time and cannot be read at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyValue {
    }
}
