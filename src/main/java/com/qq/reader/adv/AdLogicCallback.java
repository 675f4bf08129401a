package com.qq.reader.adv;

/**
 * Result of an ad-logic request: the parsed data on success, or an error code with its cause.
 */
public interface AdLogicCallback<T> {
    void onAdLogicSuccess(T data);

    void onAdLogicError(int errorCode, Exception e);
}
