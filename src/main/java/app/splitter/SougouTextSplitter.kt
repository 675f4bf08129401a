/*
 * Builds one Segment from a run of split sentences, joining their text and recording each
 * sentence's offset and length as word timings.
 */
package app.splitter

import app.segment.SegmentSplitter.SplitContent
import segment.Sentence
import app.segment.SubtitleSentence
import app.sougou.Segment
import com.ixlefen.tts.basic.textsplitter.AbsTextSplitter
import com.ixlefen.tts.basic.util.ThresholdQueue

internal class SougouTextSplitter(segmentCharLengthThreshold: ThresholdQueue) :
    AbsTextSplitter<Segment>(segmentCharLengthThreshold) {
    override val tag: String get() {
        return "SougouTextSplitter"
    }

    override fun createSegment(sentences: List<Sentence>?, splitContent: SplitContent): Segment {
        // With no sentences the whole split text becomes one segment with raw length 0 at the
        // split start offset.
        if (sentences == null || sentences.isEmpty()) {
            return Segment(
                splitContent.bookId,
                splitContent.chapterId,
                splitContent.text,
                0,
                splitContent.startOffset
            )
        }
        val startSentence: Sentence = sentences.first()
        val endSentence: Sentence = sentences.last()
        val start: Int = startSentence.getStartOffset()
        val bookId = startSentence.getBookId()
        val chapterId = startSentence.getChapterId()
        // Raw length spans from the first sentence's start to the last one's end, so gaps count:
        // sentences at 10 (length 5) and 20 (length 4) give 20 + 4 - 10 = 14.
        val rawLen: Int = endSentence.getStartOffset() + endSentence.getLength() - startSentence.getStartOffset()
        val builder: StringBuilder = StringBuilder()
        val voiceSubtitles: MutableList<SubtitleSentence> = ArrayList<SubtitleSentence>()
        for (s in sentences) {
            val voice: SubtitleSentence = SubtitleSentence()
            voice.setStartOffset(s.getStartOffset())
            voice.setLength(s.getLength())
            // Sentence text is joined with no separator between sentences.
            builder.append(s.getText())
            voiceSubtitles.add(voice)
        }
        val bufferedText: String = builder.toString()
        val segment = Segment(bookId, chapterId, bufferedText, rawLen, start)
        segment.wordTimings = voiceSubtitles
        return segment
    }
}
