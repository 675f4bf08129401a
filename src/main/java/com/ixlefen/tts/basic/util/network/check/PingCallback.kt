/*
 * Receives the result of an asynchronous ping started through PingUtil.pingAsync.
 */
package com.ixlefen.tts.basic.util.network.check

interface PingCallback {
    fun onResult(result: PingResult);
}
