/*
 * A factory that returns a SegmentPlayer for segment type T.
 */
package com.ixlefen.tts.basic.play

import app.segment.TtsSegment

interface SegmentPlayerFactory<T: TtsSegment> {

    fun createPlayer(): SegmentPlayer<T>

}
