package com.ixlefen.tts.basic.resouce

/**
 * The directory a resource is cached in.
 */
interface CacheDirProvider {
    val cacheDir: String
}
