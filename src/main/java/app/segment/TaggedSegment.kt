/*
 * Gives TtsSegment a tag supplied at construction, which getTag returns for log labels and the
 * toString prefix.
 */
package app.segment

import com.ixlefen.tts.basic.util.abbreviateString

/**
 * 可设置tag的Segment
 */
open class TaggedSegment(
    bookId: String,
    chapterId: String,
    segmentContent: String,
    contentRawLength: Int,
    startCharOffset: Int,
    private var tag: String,
) : TtsSegment(bookId, chapterId, segmentContent, contentRawLength, startCharOffset) {

    override fun getTag(): String {
        return tag
    }

    /**
     * Prefixes the tag, then adds the base flags and voice id, abbreviated content, offsets, ids
     * and audio info.
     */
    override fun toString(): String {
        return "${getTag()}(${super.toString()}  content = ${segmentContent.abbreviateString()}, scf = ${startCharOffset} , rawLen =${contentRawLength} bookId = ${bookId}, chapterId = ${chapterId}, audioFileInfo = ${audioFileInfo}"
    }


}
