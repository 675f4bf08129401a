/*
 * The contract for a player that is fed segments one at a time through addSegment. Adding segments
 * and the playback controls are annotated for the main thread, but the two listener setters carry
 * no such annotation.
 */
package com.ixlefen.tts.basic.play

import androidx.annotation.MainThread
import app.segment.TtsSegment
import com.ixlefen.tts.basic.platform.SpeakStateListener

interface SegmentPlayer<T: TtsSegment> {

    @MainThread
    fun addSegment(segment: T)

    @MainThread
    fun pause()

    @MainThread
    fun resume()

    @MainThread
    fun stop()

    @MainThread
    fun setVolume(volume: Float)

    @MainThread
    fun setSpeed(speed: Float)

    fun setSegmentStateListener(segmentStateListener: SegmentStateListener?)

    fun setSpeakListener(speakListener: SpeakStateListener?)

}
