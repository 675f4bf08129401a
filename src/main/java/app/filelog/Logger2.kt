/*
 * Every log method ends in the private print, which sends the line to the host's printer if one is
 * set and to android.util.Log otherwise. The long and alias names (info, logError, exception, ...)
 * each forward to one of v, d, i, w or e, and a is debug. Throwables are turned into their stack
 * trace text before printing.
 */
package app.filelog

import android.util.Log

/**
 * The read-aloud SDK's log: every line goes to the printer set by the SDK's host (see
 * [setPrinter]), else to the system log. The long names (info, debug, ...) and the short ones
 * (i, d, ...) are the same levels.
 */
object Logger2 {

    /**
     * Volatile, so a printer set on one thread is seen by loggers on other threads; null sends
     * lines to the system log.
     */
    @Volatile
    private var printer: LogPrinter? = null

    @JvmStatic
    fun setPrinter(printer: LogPrinter?) {
        this.printer = printer
    }

    @JvmStatic
    fun v(tag: String, msg: String) = print(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = print(Log.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = print(Log.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = print(Log.WARN, tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = print(Log.ERROR, tag, msg)

    @JvmStatic
    fun e(tag: String, t: Throwable) = print(Log.ERROR, tag, getStackTraceString(t))

    @JvmStatic
    fun a(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun verbose(tag: String, msg: String) = v(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = w(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = e(tag, msg)

    @JvmStatic
    fun error(tag: String, t: Throwable) = e(tag, t)

    @JvmStatic
    fun logError(tag: String, msg: String) = e(tag, msg)

    @JvmStatic
    fun logException(tag: String, t: Throwable) = e(tag, t)

    @JvmStatic
    fun exception(tag: String, t: Throwable) = e(tag, t)

    @JvmStatic
    fun getStackTraceString(t: Throwable?): String = Log.getStackTraceString(t)

    private fun print(level: Int, tag: String, msg: String) {
        // Read once into a local so that a printer cleared mid-call cannot turn null between the
        // check and the use.
        val out = printer
        if (out == null) {
            Log.println(level, tag, msg)
            return
        }
        // The printer has only d, i, w and e, so verbose prints as debug and anything above warn
        // prints as error.
        when (level) {
            Log.VERBOSE, Log.DEBUG -> out.d(tag, msg)
            Log.INFO -> out.i(tag, msg)
            Log.WARN -> out.w(tag, msg)
            else -> out.e(tag, msg)
        }
    }
}
