package com.ixlefen.tts.basic.resouce

/**
 * Functional interface, so a lambda returning the directory path suffices.
 */
fun interface CacheDirProvider {
    fun getCacheDir(): String
}
