package com.yunwen;

/**
 * Stand-in for the IPv6 SDK's InitException (the SDK is not served): thrown when the SDK is used
 * before its init.
 */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
