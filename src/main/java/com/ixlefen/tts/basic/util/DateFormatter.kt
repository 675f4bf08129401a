/*
 * Formats epoch-millisecond timestamps as "yyyy-MM-dd HH:mm:ss" text with one shared formatter
 * using the Chinese locale.
 */
package com.ixlefen.tts.basic.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    fun format(time: Long): String {
        return dateFormat.format(Date(time))
    }
}
