/*
 * Playback contract for TTS segments, covering speed, playing, timeout results, stopping and
 * release.
 */
package tts.synthesis

import app.segment.TtsSegment
import exception.TtsException2

interface SegmentPlayer <T : TtsSegment> {
    fun setSpeed(speed: Float)
    fun play(segment: T)
    fun onPlayTimeout(playTimeoutException: TtsException2, segment: T): TtsException2
    fun release()
    fun stop()
}
