package com.tencent.beacon.event.open;

/**
 * Stand-in for Tencent Beacon's start failure (the Beacon SDK is not served).
 */
public class BeaconInitException extends Exception {
    public BeaconInitException(String message) {
        super(message);
    }
}
