package com.tencent.beacon.event.open;

/**
 * Stand-in for Tencent Beacon's event types (the Beacon SDK is not served).
 */
public enum EventType {
    NORMAL, REALTIME
}
