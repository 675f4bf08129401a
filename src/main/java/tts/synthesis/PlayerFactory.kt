/*
 * Creates a SegmentPlayer for a voice type, which may be null.
 */
package tts.synthesis

import app.segment.TtsSegment
import com.ixlefen.tts.basic.platform.voice.VoiceType

interface PlayerFactory <T : TtsSegment> {
    fun createPlayer(voiceType: VoiceType?): SegmentPlayer<T>
}
