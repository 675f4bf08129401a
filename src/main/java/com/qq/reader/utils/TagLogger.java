/*
 * Holds a log tag fixed at construction, which cannot change afterwards.
 */
package com.qq.reader.utils;

/**
 * 带固定 tag 的日志对象，页面和应用各持有一个。
 */
public class TagLogger {

    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }
}
