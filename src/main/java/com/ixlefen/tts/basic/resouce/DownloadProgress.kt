/*
 * Tracks progress against a fixed total, and update clamps the stored value into 0..totalLength.
 */
package com.ixlefen.tts.basic.resouce

class DownloadProgress(val totalLength: Long) {

    var current: Long = 0

    private fun clamp() {
        current = if (current > totalLength) totalLength else current
        current = if (current < 0) 0 else current
    }

    fun update(cur: Long) {
        current = cur
        clamp()
    }
}
