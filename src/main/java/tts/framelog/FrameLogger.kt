/*
 * Process-wide wrapper around one split timer: addFlag records a named split, getTag and getCost
 * read its report and total, and reset clears it.
 */
package tts.framelog

import app.filelog.Logger2
import app.timer.SplitTimer

object FrameLogger {

    /**
     * Volatile, so a write on one thread is seen by all others. reset turns it back off.
     */
    @Volatile
    var enabled = false

    private val logger = SplitTimer("FrameLogger", "TTS")

    var flags = ""
        private set

    fun addFlag(key: String) {
        Logger2.log("FrameLogger", "add flag : $key")
        logger.addSplit(key)
    }

    fun reset() {
        logger.reset()
        enabled = false
    }

    fun getTag(): String {
        return logger.report()
    }

    fun getCost(): Long {
        return logger.totalElapsed()
    }

}
