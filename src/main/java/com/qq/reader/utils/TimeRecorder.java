/*
 * At construction, captures a name, a wall-clock start time in milliseconds from currentTime, a
 * zero paused duration and a log buffer seeded with the name.
 */
package com.qq.reader.utils;

/**
 * 耗时统计类
 */
public class TimeRecorder {

    public long start;
    public long pausedDuration;
    public String name;
    public StringBuilder log;

    /**
     * 创建耗时统计计时器
     */
    public TimeRecorder(String name) {
        this.name = name;
        this.start = currentTime();
        this.pausedDuration = 0L;
        this.log = new StringBuilder(name).append("");
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
