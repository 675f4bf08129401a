/*
 * Pairs a failure type with the exception behind it; both are fixed at construction, and the cause
 * is whatever the caller passed, null included.
 */
package com.qq.reader.core.imageloader.core.assist;

/**
 * Why an image could not be shown.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
