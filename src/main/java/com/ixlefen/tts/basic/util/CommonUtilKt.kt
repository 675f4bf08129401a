/*
 * Small extension helpers for logging: closing a resource without throwing, shortening strings
 * with their length appended, and getting a stack trace as text.
 */
package com.ixlefen.tts.basic.util

import app.filelog.Logger2
import java.io.Closeable
import java.io.PrintWriter
import java.io.StringWriter

inline fun Closeable.closeQuietly() {
    try {
        close()
    } catch (e: Throwable) {
        // Catches any Throwable and logs it under the closed object's class name.
        Logger2.error(this@closeQuietly.javaClass.name, e)
    }
}

inline fun String.abbreviateString() = abbreviateToLength(20)

/**
 * Example: a 25-char string with maxLength 20 keeps its first 10 and last 10 chars around "...",
 * then appends 25. Strings no longer than maxLength stay whole, so maxLength below 2 only throws
 * for longer text.
 */
fun String.abbreviateToLength(maxLength: Int): String {
    return if (length <= maxLength) {
        "[$this]@${length}字"
    } else {
        val prefixSize = maxLength / 2
        if (prefixSize < 1) {
            throw IllegalArgumentException("maxLength must greater than 1")
        }
        val prefix = substring(0, prefixSize)
        val suffix = substring(length - prefixSize, length)
        "[$prefix...$suffix]@${length}字"
    }
}

fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    printStackTrace(PrintWriter(sw))
    return sw.toString()
}
