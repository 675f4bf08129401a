package app.timer

import android.os.SystemClock
import app.common.Logger2

/**
 * Elapsed times use elapsedRealtime, so wall-clock changes do not skew them. Not synchronized.
 */
class TimeLogger {

    /**
     * 记录每个事件的开始数据
     */
    private val timestamps = HashMap<String, Long>()

    /**
     * 以elapsedRealtime为单位，记录该事件的开始时间
     * @param event 事件名称
     * @return 开始时间
     */
    fun mark(event: String): Long {
        // Marking an event again overwrites its earlier start time.
        return SystemClock.elapsedRealtime().also {
            timestamps[event] = it
        }
    }

    /**
     * 计算某个事件所耗的时间，并移除该事件的开始时间
     * @param event 事件名称
     * @return 耗时，未记录开始时间时返回null
     */
    fun stop(event: String): Long? {
        // Removal means a second stop for the same event returns null.
        return timestamps.remove(event)?.let {
            SystemClock.elapsedRealtime() - it
        }
    }
    /**
     * 打印某个事件所耗时间，并从时间媒介中移除该事件的开始时间
     * @param event 事件
     */
    fun logElapsed(event: String) {
        // Logs nothing when the event was never marked or was already stopped.
        stop(event)?.let {
            Logger2.i("TimeLog", "$event time cost : $it")
        }
    }

    companion object {
    }
}
