/*
 * Tracks a count, a downgrading flag and a list of ids, and times the elapsed-realtime interval
 * since the latest increaseCount call, while isBelowLimit caps the count.
 */
package app.downgrade

import android.os.SystemClock

data class DowngradeInfo(private var count: Int = 0, private var downgrading: Boolean = false) {

    private var startTime: Long = 0L

    private val ids = mutableListOf<String>()

    /**
     * Returns 0 until increaseCount sets startTime, and again after reset clears it.
     */
    val elapsedTime: Long
        get() {
            return if (startTime == 0L) {
                0
            } else {
                SystemClock.elapsedRealtime() - startTime
            }
        }

    fun setDowngrading(flag: Boolean) {
        downgrading = flag
    }

    fun addId(id: String) {
        ids.add(id)
    }

    fun getCount(): Int {
        return count
    }

    fun isDowngrading(): Boolean {
        return downgrading
    }

    fun increaseCount() {
        count++
        startTime = SystemClock.elapsedRealtime()
    }

    fun reset() {
        count = 0
        startTime = 0L
        ids.clear()
    }

    /**
     * Appends a semicolon after each id, so ids a and b give "a;b;".
     */
    fun joinIds(): String {
        var res = ""
        ids.forEach {
            res += "$it;"
        }
        return res
    }

    /**
     * Returns true only for counts up to 7, so the eighth increaseCount makes it false.
     */
    fun isBelowLimit(): Boolean = count < 8
}
