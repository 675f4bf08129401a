/*
 * Splitter factory returning a new text splitter on every call, each built on its own empty
 * ThresholdQueue with 20.
 */
package app.tts.voice

import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.ThresholdQueue
import app.sougou.Segment
import app.segment.SegmentSplitter
import app.segment.SplitterFactory
import app.splitter.SougouTextSplitter

class OnlineVoiceSourceFactory : SplitterFactory<Segment> {
    override fun createSplitter(voiceType: VoiceType?): SegmentSplitter<Segment> {
        return SougouTextSplitter(ThresholdQueue(ArrayList(), 20))
    }
}
