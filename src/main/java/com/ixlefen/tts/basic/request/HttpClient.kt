/*
 * Holds one HttpRequestClient, built lazily under a lock, and returns it as the default
 * HttpRequester.
 */
package com.ixlefen.tts.basic.request

import kotlin.jvm.JvmStatic

object HttpClient {

    val finalHttpClient: HttpRequestClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HttpRequestClient()
    }
    private var defaultClient: HttpRequester = finalHttpClient


    @JvmStatic
    fun getDefaultClient(): HttpRequester {
        return defaultClient
    }
}
