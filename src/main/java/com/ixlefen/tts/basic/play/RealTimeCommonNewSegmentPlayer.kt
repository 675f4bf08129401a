/*
 * A base class for real-time stream players that maps elapsed playback time onto chapter character
 * positions. handleProgress first runs the parent's handling and then lets interceptProgress stop
 * all further work. Otherwise it estimates the current character from the elapsed fraction, the
 * segment's speed factor and its start offset. If that character lies outside the sentence in
 * segmentInfo, it selects the matching word timing as the subtitle and reports its range. It then
 * reports progress, clamped to the sentence, through coroutines on YwTtsScope.
 */
package com.ixlefen.tts.basic.play

import app.filelog.Logger2
import app.segment.TaggedSegment
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * 实时流播放器
 */
abstract class RealTimeCommonNewSegmentPlayer<T : TaggedSegment>(
    playWaitingStrategy: FirstSegmentPlayer = FirstSegmentPlayer(),
    loudnessConfiger: LoudnessConfiger<T>?,
    stuckStrategy: EmptyPlayerMarker? = null
) : CommonNewSegmentPlayer<T>(playWaitingStrategy, loudnessConfiger, stuckStrategy) {

    override fun isUseCustomServer(): Boolean {
        return false
    }

    /**
     * A hook that runs after the parent's handling; returning true skips the mapping and every
     * listener call below.
     */
    open fun interceptProgress(durationMs: Long, curMs: Long, curSegment: T?) = false

    /**
     * durationMs 毫秒 ,
     * curMs 毫秒
     */
    override fun handleProgress(durationMs: Long, curMs: Long, curSegment: T?) {
        super.handleProgress(durationMs, curMs, curSegment)
        if (interceptProgress(durationMs, curMs, curSegment)) {
            return
        }
        val segment = curSegment ?: return
        val speedFactor = segment.speedFactor
        val startCharOffset = segment.startCharOffset
        // Guards the division below: a zero duration yields NaN or infinity, and roundToInt throws
        // on NaN.
        if (durationMs == 0L) return
        Logger2.log("CommonNewSegmentPlayer", "handProgress durationMs=$durationMs durationMsFix=$durationMs,curMs=$curMs")
        // For example, curMs 1500, durationMs 3000, speedFactor 40 and startCharOffset 100 give
        // 0.5*40+100 = 120.
        val curPlayCharIndexInChapter =
            (curMs.toFloat() / durationMs * speedFactor + startCharOffset).roundToInt()
        // Without segmentInfo, start and end are both Int.MIN_VALUE, so the range is empty and
        // isInSentence is false.
        val curSegmentStart = segmentInfo?.start ?: Int.MIN_VALUE
        val curSegmentEnd = curSegmentStart + (segmentInfo?.length ?: 0)
        val isInSentence =
            curPlayCharIndexInChapter >= curSegmentStart && curPlayCharIndexInChapter < curSegmentEnd
        if (!isInSentence) {
            // Word timings are searched only when the index is outside the sentence; the first
            // timing containing the index wins, and if none matches, the subtitle is left
            // unchanged.
            segment.wordTimings.find {
                curPlayCharIndexInChapter >= it.start && curPlayCharIndexInChapter < it.start + it.length
            }?.let {
                setCurrentSubtitle(it)
                YwTtsScope.scope().launch {
                    speakListener?.onRangeStart(it.start, it.start + it.length)
                }
            }
        }
        // Copying segmentInfo into a local gives the launched coroutine a fixed snapshot even if
        // the field changes before it runs.
        val currentSegment = this.segmentInfo
        if (currentSegment != null) {
            //这个地方做一个保护
            YwTtsScope.scope().launch {
                val start = currentSegment.start
                val sentenceEnd = start + currentSegment.length
                // The index is clamped into the range from start to sentenceEnd; for example,
                // start 100, length 20 and index 130 report 120.
                speakListener?.onProgress(start, curPlayCharIndexInChapter.coerceIn(start, sentenceEnd), sentenceEnd)
            }
        }
    }
}
