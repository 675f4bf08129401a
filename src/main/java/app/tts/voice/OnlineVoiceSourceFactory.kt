package app.tts.voice

import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.f_2
import tts.segment.Segment
import app.segment.SegmentSplitter
import app.segment.SplitterFactory
import app.splitter.SougouTextSplitter

class OnlineVoiceSourceFactory : SplitterFactory<Segment> {
    /**
     * voiceType is ignored. Each call creates a new splitter with an empty list and 20.
     */
    override fun createSplitter(voiceType: VoiceType?): SegmentSplitter<Segment> {
        return SougouTextSplitter(f_2(ArrayList(), 20))
    }
}
