package com.rousetime.android_startup.model;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): how much the startup manager logs. NONE logs nothing, ERROR only failures,
 * DEBUG also each node with its thread and time.
 */
public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
