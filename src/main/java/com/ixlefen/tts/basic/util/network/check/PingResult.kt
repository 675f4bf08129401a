/*
 * Holds the outcome of one ping: Success or Weak carry a measured latency, and Fail carries a
 * status code.
 */
package com.ixlefen.tts.basic.util.network.check

sealed class PingResult(open val timeOut: Float, open val message: String?) {
    data class Success(override val timeOut: Float, override val message: String?) :
        PingResult(timeOut, message)

    data class Weak(override val timeOut: Float, override val message: String?) :
        PingResult(timeOut, message)

    /**
     * timeOut is always -1 for failures, so callers must read code and message instead.
     */
    data class Fail(val code: Int, override val message: String?) : PingResult(-1f, message)
}
