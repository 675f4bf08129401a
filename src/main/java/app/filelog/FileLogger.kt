package app.filelog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What happened to each cached audio file (created, seeked, timed, deleted), kept in memory per
 * file so that an error reading the file can be reported with its history.
 */
class FileLogger private constructor() {

    private val logs = HashMap<String, StringBuilder>()

    @Synchronized
    fun add(file: File, tag: String, msg: String) {
        val lines = logs.getOrPut(file.absolutePath) { StringBuilder() }
        if (lines.length > MAX_CHARS) {
            lines.delete(0, lines.length / 2)
        }
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        lines.append(time).append(' ').append(tag).append(": ").append(msg).append('\n')
    }

    @Synchronized
    fun getLogContent(file: File): String = logs[file.absolutePath]?.toString() ?: ""

    @Synchronized
    fun clear(file: File) {
        logs.remove(file.absolutePath)
    }

    companion object {
        private const val MAX_CHARS = 8 * 1024

        @JvmField
        val instance = FileLogger()

        @JvmStatic
        fun append(file: File, tag: String, msg: String) = instance.add(file, tag, msg)

        /** A step with its details, e.g. ("rename", "from:a to:b"). */
        @JvmStatic
        fun append(file: File, tag: String, msg: String, detail: String) = instance.add(file, tag, "$msg $detail")
    }
}
