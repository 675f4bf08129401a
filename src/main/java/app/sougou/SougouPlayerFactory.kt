/*
 * Supplies segment players for the Sougou engine. Every player created here shares the factory's
 * single loudness configurer. Each player picks its report-key prefix from whether the voice is an
 * offline speaker.
 */
package app.sougou

import com.ixlefen.tts.basic.play.RealTimeCommonNewSegmentPlayer
import com.ixlefen.tts.basic.play.SegmentPlayer
import com.ixlefen.tts.basic.play.SegmentPlayerFactory
import com.ixlefen.tts.basic.play.SimpleLoudnessConfiger
import com.ixlefen.tts.basic.platform.voice.VoiceType
import app.event3.ReportKeys

internal class SougouPlayerFactory : SegmentPlayerFactory<Segment> {

    /**
     * One instance is passed to every player this factory creates.
     */
    private val loudnessConfiger = SimpleLoudnessConfiger<Segment>()

    override fun createPlayer(): SegmentPlayer<Segment> {
        return SougouSegmentPlayer(loudnessConfiger)
    }

    class SougouSegmentPlayer(loudnessConfiger: SimpleLoudnessConfiger<Segment>) :
        RealTimeCommonNewSegmentPlayer<Segment>(
            loudnessConfiger = loudnessConfiger
        ) {

        /**
         * A null voice type or a non-offline one gets the online prefix.
         */
        override fun buildKeyPrefix(voiceType: VoiceType?): String =
            if (voiceType?.offlineSpeaker == true) ReportKeys.SG_OFFLINE else ReportKeys.SG_ONLINE
    }
}
