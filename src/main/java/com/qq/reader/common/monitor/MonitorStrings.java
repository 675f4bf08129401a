/*
 * Passes a host string through StringConverter.convert and returns the result unchanged.
 */
package com.qq.reader.common.monitor;

import codec.StringConverter;

/**
 * Monitor使用的字符串处理
 */
public final class MonitorStrings {
    public static String convert(String host) {
        return StringConverter.convert(host);
    }
}
