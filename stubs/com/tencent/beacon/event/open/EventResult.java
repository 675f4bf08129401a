package com.tencent.beacon.event.open;

/**
 * Stand-in for Tencent Beacon's answer to one report (the Beacon SDK is not served).
 */
public class EventResult {

    private final boolean success;

    EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
