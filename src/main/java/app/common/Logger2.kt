package app.common

/**
 * Four severity levels, each taking a tag and a message string.
 */
interface Logger2 {
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun e(tag: String, msg: String)
}
