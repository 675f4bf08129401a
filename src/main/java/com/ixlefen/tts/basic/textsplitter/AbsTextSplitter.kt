/*
 * Splits a content's text into speakable segments on an IO coroutine and passes them to a guarded
 * callback. split first checks the content, then runs prepare, splitAllRanges and finish in that
 * order; subclasses supply createSegment and may override those hooks. Each speak range is cut
 * into sentences by the built-in resource loader, and sentences build up until their character
 * count reaches the current threshold, which then moves on to the next queue entry. stop sets a
 * volatile flag that is checked between ranges and in each sentence callback, and closes the
 * callback.
 */
package com.ixlefen.tts.basic.textsplitter

import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.util.ThresholdQueue
import tts.engine.EngineSpeakRange
import app.filelog.Logger2
import kotlinx.coroutines.launch
import segment.AdvListener
import segment.DefaultBuiltInResourceLoader
import app.segment.GuardedSegmentCallback
import app.segment.SegmentSplitter
import app.segment.SegmentSplitter.SplitContent
import segment.Sentence
import segment.SplitAdaptor
import app.segment.TtsSegment

internal abstract class AbsTextSplitter<T : TtsSegment>(segmentCharLengthThreshold: ThresholdQueue) : SegmentSplitter<T> {

    abstract val tag: String

    var splitListener: GuardedSegmentCallback<T>? = null
    /**
     * Private copy kept untouched so resetThreshold can restore the full threshold sequence after
     * removeHead has used up entries of the working queue.
     */
    private val baseThreshold: ThresholdQueue = segmentCharLengthThreshold.copy()
    var threshold = baseThreshold.copy()

    @Volatile
    var stopped = false
        private set

    override fun split(splitContent: SplitContent, splitListener: SegmentSplitter.SegmentCallback<T>?) {
        // Replaces any earlier listener; the listener object in splitRange and stop both read this
        // field.
        this.splitListener = GuardedSegmentCallback(splitListener)
        YwTtsScope.scope().launch(CoroutineDispatchers.io()) {
            // Example: startOffset 500 with the last range ending at 400 falls through here and
            // yields one whole-content segment.
            if (splitContent.speakRanges.isEmpty()
                || splitContent.startOffset >= splitContent.text.length
                || splitContent.startOffset > splitContent.speakRanges.last().end
            ) {
                // Nothing can be split: hand over a single segment for the whole content and finish
                Logger2.warn(tag, "split content invalid : $splitContent")
                val segment = createWholeSegment(splitContent)
                this@AbsTextSplitter.splitListener?.onSegmentReady(segment)
                this@AbsTextSplitter.splitListener?.onSegmentsFinished(true, "")
                return@launch
            }

            prepare(splitContent)
            splitAllRanges(splitContent)
            finish(splitContent)
        }
    }

    /**
     * Hook that runs before any range is split; it does nothing by default.
     */
    open fun prepare(splitContent: SplitContent) {

    }

    /**
     * Runs after splitAllRanges returns, including when the loop ended early because of stop.
     */
    open fun finish(splitContent: SplitContent) {
        this@AbsTextSplitter.splitListener?.onSegmentsFinished(true, "")
    }

    fun createWholeSegment(splitContent: SplitContent): T {
        // Null sentences mark a segment that covers the whole content; flag 16 is added to it.
        return createSegment(null, splitContent).apply {
            addFlags(16L)
        }
    }

    abstract fun createSegment(sentences: List<Sentence>?, splitContent: SplitContent): T

    open fun splitRange(splitContent: SplitContent, range: EngineSpeakRange) {
        // Clamps the start to the content's start offset, e.g. startOffset 120 with range 100..300
        // splits text 120..300 and passes 120 alongside it.
        val startOffset = maxOf(splitContent.startOffset, range.start)
        val text = splitContent.text.substring(startOffset, range.end)
        DefaultBuiltInResourceLoader.splitText(
            text, 0, startOffset, SplitAdaptor.ENCODE, splitContent.bookId, splitContent.chapterId,
            object : AdvListener {

                // Accumulation state is per range, so sentences left below the threshold are
                // emitted in onComplete and never merge with the next range.
                val sentences = arrayListOf<Sentence>()
                var sentenceCharCount = 0

                override fun onComplete() {
                    if (stopped) return
                    if (sentences.isNotEmpty()) {
                        val segment = createSegment(sentences, splitContent).apply {
                            voiceType = splitContent.voiceType
                        }
                        splitListener?.onSegmentReady(segment)
                    }
                }

                override fun onSentence(sentence: Sentence) {
                    if (stopped) return

                    sentences.add(sentence)
                    sentenceCharCount += sentence.text.length
                    // Segment reached the current length threshold: emit it and move on to the next threshold
                    if (sentenceCharCount >= threshold.current()) {
                        val segment = createSegment(sentences, splitContent).apply {
                            voiceType = splitContent.voiceType
                        }
                        this@AbsTextSplitter.splitListener?.onSegmentReady(segment)
                        threshold.removeHead()
                        sentences.clear()
                        sentenceCharCount = 0
                    }
                }
            }
        )
    }

    /**
     * Skips ranges that end at or before the start offset, e.g. startOffset 500 skips a range
     * ending at 500.
     */
    fun splitRangeIfValid(splitContent: SplitContent, range: EngineSpeakRange) {
        if (splitContent.startOffset >= range.end) {
            return
        }
        splitRange(splitContent, range)
    }

    open fun splitAllRanges(splitContent: SplitContent) {
        for (range in splitContent.speakRanges) {
            // Checked between ranges; a range already in progress stops emitting through the
            // stopped checks in its listener.
            if (stopped) break
            splitRangeIfValid(splitContent, range)
        }
    }

    override fun stop() {
        stopped = true
        splitListener?.close()
    }

    fun resetThreshold() {
        threshold = baseThreshold.copy()
    }

}
