package com.ixlefen.tts.basic.cache

import java.io.File
import kotlin.math.ln
import kotlin.math.pow

object FileSizeUtil {

    /**
     * For a directory this is the recursive sum of its regular files.
     */
    fun getFileSize(file: File): Long {
        return file.directorySize()
    }

    /**
     * Format a byte size into a human-readable string
     *
     *
     * Examines the supplied value to choose the most appropriate way to
     * display it: bytes, kilobytes, megabytes, gigabytes, terabytes,
     * petabytes, or exabytes.
     *
     *
     *
     * If `SI` (e.g. 1 K = 1000, not 1024.) is defined as true, this method will
     * use SI magnitudes (for example, 1 MB = 1,000,000 bytes); otherwise,
     * if it is false, sizes are calculated based on powers of two
     * (for example, 1 MB = 1,048,576 bytes).
     *
     *
     * @param bytes The byte size to format
     * @param si Use SI units or not.
     * @return Human-readable string
     */
    fun formatSize(bytes: Long, si: Boolean): String {
        // limit the threshold to 1 KB
        val unit = if (si) 1000 else 1024
        if (bytes < unit) {
            return "$bytes B"
        }
        // Example: 1536 with si false gives exp 1, prefix Ki and 1.5 KiB; 1500 with si true gives
        // 1.5 kB.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        // Long.MAX_VALUE gives exp 6, the last letter E, so the index stays in range; negative
        // input returns at the check above.
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
    }

    fun formatFileSize(file: File): String {
        return formatSize(getFileSize(file), false)
    }
}
