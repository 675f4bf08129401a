package com.ixlefen.tts.basic.exception;

/**
 * Where a read-aloud error comes from: the engine or the app itself, the device's network, or the
 * speech server.
 */
public enum ErrorType {
    ERROR,
    CLIENT_NET_ERROR,
    SERVER_ERROR
}
