package com.qq.ttsengine;

/**
 * The engine side of a data source: it says whether it has enough to read, and hears when the
 * source has sentences ready.
 */
public interface DataDest {

    boolean isDataSatisfied();

    void prepared();
}
