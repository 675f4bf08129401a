/*
 * Creates a segment splitter for a voice type, which may be null.
 */
package app.segment

import com.ixlefen.tts.basic.platform.voice.VoiceType

interface SplitterFactory<T : TtsSegment> {
    fun createSplitter(voiceType: VoiceType?): SegmentSplitter<T>
}
