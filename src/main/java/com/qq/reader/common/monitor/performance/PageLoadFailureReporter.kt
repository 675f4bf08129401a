package com.qq.reader.common.monitor.performance

import android.os.SystemClock
import com.qq.reader.common.monitor.RdmServiceHelper

/**
 * Counts page loads (online chapters) and sign-ins that fail, and reports each end with its
 * result and time through RdmServiceHelper.
 */
class PageLoadFailureReporter private constructor() {

    private var loadStart = 0L
    private var loginStart = 0L

    @Synchronized
    fun onLoadStart() {
        loadStart = SystemClock.elapsedRealtime()
    }

    /** result is "success" or "failed". */
    @Synchronized
    fun onLoadEnd(result: String) {
        end("page_load", result, loadStart)
        loadStart = 0L
    }

    /** A page that could not show its content even though its load ended. */
    @Synchronized
    fun reportFailure() {
        end("page_load", "failed", loadStart)
        loadStart = 0L
    }

    @Synchronized
    fun onLoginStart() {
        loginStart = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun onLoginResult(result: String) {
        end("login", result, loginStart)
        loginStart = 0L
    }

    private fun end(name: String, result: String, start: Long) {
        val cost = if (start == 0L) 0L else SystemClock.elapsedRealtime() - start
        RdmServiceHelper.onUserAction(name, "success" == result, cost, 0L, hashMapOf("result" to result))
    }

    companion object {
        private val INSTANCE = PageLoadFailureReporter()

        fun getInstance(): PageLoadFailureReporter = INSTANCE
    }
}
