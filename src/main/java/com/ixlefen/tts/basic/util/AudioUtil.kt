package com.ixlefen.tts.basic.util

/**
 * Sizes of raw PCM audio.
 */
object AudioUtil {

    /** Milliseconds of audio in [byteLength] bytes of PCM (64000 bytes of 16 kHz 16-bit mono: 2000). */
    @JvmStatic
    fun calcDuration(byteLength: Long, sampleRate: Int, sampleBits: Int, channels: Int): Long {
        val bytesPerSecond = sampleRate.toLong() * sampleBits / 8 * channels
        if (bytesPerSecond <= 0) {
            return 0
        }
        return byteLength * 1000 / bytesPerSecond
    }
}
