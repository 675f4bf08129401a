package com.qq.reader.common.monitor.performance

import android.os.SystemClock
import com.qq.reader.common.monitor.RdmServiceHelper

/**
 * Measures how long the app takes from its start to the first useful screen, and how long opening
 * a book takes, and reports each measure once through RdmServiceHelper. A launch that showed a
 * splash ad, or went straight into a book, is not counted as a cold start.
 */
class LaunchTimeReporter private constructor() {

    private var appStart = 0L
    private var detailStart = 0L
    private var bookOpenStart = 0L
    private var onlineResponse = 0L
    private var recording = false
    private var ignoreLaunch = false
    private val reported = HashSet<String>()
    private val extra = HashMap<String, String>()

    @Synchronized
    fun markStart() {
        appStart = SystemClock.elapsedRealtime()
        recording = true
        ignoreLaunch = false
        reported.clear()
        extra.remove("pushId")
        extra.remove("messageId")
    }

    /** The launch came from a push: its ids go with every report of this launch. */
    @Synchronized
    fun setPushInfo(pushId: String?, messageId: String?) {
        extra["pushId"] = pushId ?: ""
        extra["messageId"] = messageId ?: ""
    }

    /** The splash page is up again; a launch that reached it counts from here when none was marked. */
    @Synchronized
    fun markSplashResumed() {
        if (!recording) {
            markStart()
        }
    }

    /** Whether the startup graph ran ("new") or not ("old"): it goes with every report of this launch. */
    @Synchronized
    fun setStartupMode(mode: String) {
        extra["startupMode"] = mode
    }

    /** A splash ad took part of the time, so this launch is not measured. */
    @Synchronized
    fun onSplashAdShow() {
        ignoreLaunch = true
    }

    /** The bookshelf is up: the cold-start measure ends here. */
    @Synchronized
    fun stopRecord() {
        if (recording && !ignoreLaunch) {
            report("launch_to_shelf", appStart)
        }
        recording = false
    }

    /** The user went elsewhere (e.g. opened a book) before the first screen settled. */
    @Synchronized
    fun markIgnoreCurrent() {
        ignoreLaunch = true
    }

    @Synchronized
    fun markDetailPageStart() {
        detailStart = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun recordBookOpenTime() {
        bookOpenStart = SystemClock.elapsedRealtime()
        onlineResponse = 0L
        reported.removeAll(BOOK_EVENTS)
    }

    @Synchronized
    fun recordReadPageLaunched() {
        if (bookOpenStart == 0L) {
            recordBookOpenTime()
        }
    }

    @Synchronized
    fun onOnlineResponse() {
        if (onlineResponse == 0L) {
            onlineResponse = SystemClock.elapsedRealtime()
            report("book_online_response", bookOpenStart)
        }
    }

    @Synchronized
    fun reportOnlineReady() {
        report("book_online_ready", bookOpenStart)
    }

    @Synchronized
    fun reportLocalReady() {
        report("book_local_ready", bookOpenStart)
    }

    @Synchronized
    fun reportReaderReady() {
        report("book_reader_ready", bookOpenStart)
        if (detailStart != 0L) {
            report("detail_to_reader", detailStart)
            detailStart = 0L
        }
    }

    @Synchronized
    fun reportFirstPageShown() {
        report("book_first_page", bookOpenStart)
    }

    private fun report(name: String, start: Long) {
        if (start == 0L || !reported.add(name)) {
            return
        }
        val cost = SystemClock.elapsedRealtime() - start
        RdmServiceHelper.onUserAction(name, true, cost, 0L, HashMap(extra))
    }

    companion object {
        private val BOOK_EVENTS = setOf("book_online_response", "book_online_ready", "book_local_ready",
                "book_reader_ready", "book_first_page", "detail_to_reader")
        private val INSTANCE = LaunchTimeReporter()

        fun getInstance(): LaunchTimeReporter = INSTANCE
    }
}
