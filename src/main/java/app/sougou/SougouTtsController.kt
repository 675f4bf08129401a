/*
 * Drives Sougou speech through the shared base controller, wiring in the online voice source, the
 * Sougou voice provider and the player factory. When speaking becomes ready, it pre-splits any
 * pending content that differs from what is playing. It then hands the first few segments to the
 * synthesizer. The number of segments preloaded is bounded by the speed level taken from the init
 * params, which also sets the queue size. canStartPlay decides which segments may begin playback
 * by their flags.
 */
package app.sougou

import android.content.Context
import com.ixlefen.tts.basic.BaseTtsController
import com.ixlefen.tts.basic.platform.SpeakStateListener
import com.ixlefen.tts.basic.util.abbreviateString
import app.event3.ReportKeys
import app.common.Logger2
import app.segment.SegmentSplitter
import app.splitter.SougouTextSplitter
import app.tts.voice.OnlineVoiceSourceFactory
import app.tts.preload.PreloadCache
import app.tts.preload.SougouVoiceProvider
import app.content.decrypt.ContentDecrypt
import app.params.InitParams
import app.option.OptionVal

/**
 * 搜狗 SDK
 */
internal class SougouTtsController(
    context: Context,
    initParams: InitParams,
    speakListener: SpeakStateListener,
    cacheDir: String,
    preloadCache: PreloadCache,
    contentDecrypt: ContentDecrypt
) :
    BaseTtsController<Segment>(
        "Sougou", context,
        OnlineVoiceSourceFactory(),
        SougouVoiceProvider(context, cacheDir, preloadCache, contentDecrypt),
        SougouPlayerFactory(), speakListener
    ) {
    override fun getDefaultTag(): String {
        return ReportKeys.SG_OFFLINE
    }

    companion object {
        private const val TAG = "SougouTtsController"
    }

    /**
     * The queue size equals the clamped speed level.
     */
    override fun getMaxQueueSize(): Int {
        return speedLevel
    }

    val speedLevel = initParams.level.coerceIn(OptionVal.MIN_SPEED, OptionVal.MAX_SPEED)
    /**
     * Derived from the same clamped level as speedLevel, so both numbers are always equal.
     */
    private val preloadLimit = initParams.level.coerceIn(OptionVal.MIN_SPEED, OptionVal.MAX_SPEED)

    public override fun onSpeakReady() {
        super.onSpeakReady()
        // When the pending content matches what is playing, it is dropped and nothing is
        // preloaded.
        if (isSameContent()) { //同播放内容
            setPendingContent(null)
            Logger2.i(TAG, "preload is illegal")
            return
        }
        val pendingContent = getPendingContent()
        Logger2.i(
            TAG,
            "start preload content ${pendingContent?.content?.abbreviateString()}"
        )
        val voiceType1 = getVoiceType()
        if (pendingContent != null && voiceType1 != null) {
            val splitContent: SegmentSplitter.SplitContent = SegmentSplitter.SplitContent(
                pendingContent.content,
                pendingContent.speakRanges,
                pendingContent.startOffset,
                pendingContent.bid,
                pendingContent.chapterId,
                voiceType1,
                onPreload = true
            )
            //预加载重置阈值
            (getSplitter() as? SougouTextSplitter)?.resetThreshold()
            val currentSplitter = getSplitter()
            if (currentSplitter != null) {
                currentSplitter.split(splitContent, object : SegmentSplitter.SegmentCallback<Segment> {

                    private var count = 0

                    override fun onSegmentReady(segment: Segment) {
                        // With a limit of 3, segments one to three are played and the fourth makes
                        // the splitter stop and is discarded.
                        if (count >= preloadLimit) {
                            currentSplitter.stop()
                            return
                        }
                        // Flag 32L on its own is not one of the flags canStartPlay accepts.
                        segment.addFlags(32L)
                        count++
                        Logger2.e(
                            TAG,
                            "preload segment : " + segment.segmentContent.abbreviateString()
                        )
                        getSynthesizer()?.play(segment)
                    }

                    override fun onSegmentsFinished(
                        success: Boolean,
                        msg: String?
                    ) {
                    }
                })
            }
            // Pending content is cleared only when both it and a voice type exist; otherwise it
            // stays set for a later call.
            setPendingContent(null)
        }
    }

    /**
     * True when the segment carries any of flags 1, 4, 16 or 8.
     */
    override fun canStartPlay(segment: Segment): Boolean {
        return segment.hasFlag(1L) ||
                segment.hasFlag(4L) ||
                segment.hasFlag(16L) ||
                segment.hasFlag(8L)
    }
}
