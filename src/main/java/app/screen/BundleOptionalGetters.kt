/*
 * Bundle getters wrap each read in runCatching, so a thrown exception yields the default value or
 * null instead of propagating.
 */
package app.screen

import android.os.Bundle

/**
 * Despite the OrNull name this returns a non-null Int, and any failure falls back to defaultValue,
 * which is 0 unless given.
 */
fun Bundle.getIntOrNull(key: String?, defaultValue: Int = 0) = runCatching {
    getInt(key, defaultValue)
}.getOrDefault(defaultValue)

fun Bundle.getLongArrayOrNull(key: String?) = runCatching { getLongArray(key) }.getOrNull()

fun Bundle.getLongOrNull(key: String?, defaultValue: Long = 0L) = runCatching {
    getLong(key, defaultValue)
}.getOrDefault(defaultValue)

fun Bundle.getStringArrayListOrNull(key: String?) = runCatching {
    getStringArrayList(key)
}.getOrNull()

fun Bundle.getStringOrNull(key: String?) = runCatching {
    getString(key)
}.getOrNull()
