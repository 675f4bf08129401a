/*
 * Declares a tagged logging contract with debug, info, warning and error levels. The companion
 * object itself implements the contract, so callers can write Logger2.d(...) without holding an
 * instance.
 */
package app.common

interface Logger2 {
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun e(tag: String, msg: String)

    /** The app's log, written through the mars xlog. */
    companion object : Logger2 {
        override fun d(tag: String, msg: String) = com.tencent.mars.xlog.Log.d(tag, msg)
        override fun i(tag: String, msg: String) = com.tencent.mars.xlog.Log.i(tag, msg)
        override fun w(tag: String, msg: String) = com.tencent.mars.xlog.Log.w(tag, msg)
        override fun e(tag: String, msg: String) = com.tencent.mars.xlog.Log.e(tag, msg)
    }
}
