/*
 * A request to a URL with optional headers and body, answered through an OkHttp Callback.
 */
package com.ixlefen.tts.basic.request

import okhttp3.Callback

interface HttpRequester {

    fun enqueue(
        url: String,
        heads: Map<String, String?>?,
        body: String?,
        callback: Callback?)
}
