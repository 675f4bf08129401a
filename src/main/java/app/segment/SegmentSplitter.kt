/*
 * Defines the splitting contract: a caller builds a SplitContent, passes it to split with a
 * SegmentCallback, receives segments through onSegmentReady and a final onSegmentsFinished, and
 * may call stop. SplitContent normalises inputs on construction, clamping the start offset and
 * keeping only valid speak ranges.
 */
package app.segment

import androidx.annotation.IntRange
import app.events.DefaultListener
import app.events.PolyphonicDataSource
import app.filelog.Logger2
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.abbreviateString
import tts.engine.EngineSpeakRange

/**
 * 分段方法的接口
 */
interface SegmentSplitter<T : TtsSegment> {
    fun stop()

    fun split(splitContent: SplitContent, contentSplitListener: SegmentCallback<T>?)

    interface SegmentCallback<T : TtsSegment> {
        fun onSegmentReady(segment: T)

        fun onSegmentsFinished(success: Boolean, msg: String?)
    }

    class SplitContent(
        txt: String,
        speakRanges: List<EngineSpeakRange>,
        startOffset: Int,
        bid: String,
        chapterId: String,
        voiceType: VoiceType,
        onPreload: Boolean = false,
        polyphonicDataSource: PolyphonicDataSource = DefaultListener(),
    ) {
        val text: String
        val speakRanges: List<EngineSpeakRange>
        @get:IntRange(from = 0)
        val startOffset: Int
        val bookId: String
        val chapterId: String
        val voiceType: VoiceType
        var preload: Boolean = false

        val polyphonicSource: PolyphonicDataSource

        init {
            this.text = txt
            // Negative offsets are stored as 0, matching the IntRange(from = 0) getter contract;
            // -5 becomes 0.
            this.startOffset = if (startOffset >= 0) startOffset else 0
            this.bookId = bid
            this.chapterId = chapterId
            this.polyphonicSource = polyphonicDataSource
            this.voiceType = voiceType
            this.preload = onPreload

            // Ranges are checked against the full text length, so each kept range ends within txt.
            this.speakRanges = filterSpeakRanges(txt.length, speakRanges)
        }

        /**
         * 过滤非法的SpeakRange
         */
        fun filterSpeakRanges(
            max: Int,
            r: List<EngineSpeakRange>,
        ): List<EngineSpeakRange> {
            val filter = ArrayList<EngineSpeakRange>(r.size)
            var pre: EngineSpeakRange? = null
            for (range in r) {
                if (!range.speak || range.length <= 0) continue

                // Kept ranges must not overlap: after a kept range ending at 10, a range starting
                // at 8 is skipped but one starting at 10 is kept; the first range is compared with
                // 0.
                val preEnd = pre?.end ?: 0
                if (range.start < preEnd) continue

                if (range.end > max) continue

                filter.add(range)
                // Only kept ranges become the comparison point, so a skipped range never blocks
                // later ones.
                pre = range
            }

            // Comparing sizes detects any change because filtering only removes elements.
            if (r.size != filter.size) {
                Logger2.i(
                    "TextSplitter",
                    "speak range filter : before = $r, after = $filter"
                )
            } else {
                Logger2.a("TextSplitter", "speak range filter not changed : after = $filter")
            }

            return filter
        }

        override fun toString(): String {
            return "SplitContent" +
                    "{bid='" + bookId + '\'' +
                    ",chapterId='" + chapterId + '\'' +
                    ",startOffset=" + startOffset +
                    ",txt='" + text.abbreviateString() + '\'' +
                    ",speakRanges " + speakRanges +
                    '}'
        }
    }
}
