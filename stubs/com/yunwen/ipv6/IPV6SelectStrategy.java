package com.yunwen.ipv6;

/**
 * Stand-in for the IPv6 SDK's IPV6SelectStrategy (the SDK is not served): holds the strategy value
 * ("1" try IPv6 first, "2" stay on IPv4) and how long a host keeps the chosen address.
 */
public class IPV6SelectStrategy {
    private String strategyValue = "";
    private long cacheDuration = 10 * 60 * 1000L;

    public void setStrategyValue(String value) {
        strategyValue = value == null ? "" : value;
    }

    public String getStrategyValue() {
        return strategyValue;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }
}
