package com.qq.reader.core.imageloader.core.assist;

/**
 * Where a displayed image came from.
 */
public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
