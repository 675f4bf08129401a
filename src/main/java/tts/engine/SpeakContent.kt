/*
 * Bundles text with its speak ranges, a mutable start offset and the book and chapter ids, with
 * equality and hashing over all six constructor values.
 */
package tts.engine

import app.events.PolyphonicDataSource
import com.ixlefen.tts.basic.util.abbreviateString

class SpeakContent(
    val content: String,
    val speakRanges: MutableList<EngineSpeakRange>,
    var startOffset: Int,
    val bid: String,
    val chapterId: String,
    val polyphonicDataSource: PolyphonicDataSource
) {
    /**
     * speakRanges are compared element by element through EngineSpeakRange.equals, so two separate
     * lists with equal ranges match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeakContent) return false

        if (content != other.content) return false
        if (speakRanges != other.speakRanges) return false
        if (startOffset != other.startOffset) return false
        if (bid != other.bid) return false
        if (chapterId != other.chapterId) return false
        if (polyphonicDataSource != other.polyphonicDataSource) return false

        return true
    }

    /**
     * The hash covers startOffset and the mutable range list, so changing either alters it; avoid
     * mutating an instance while it is a hash key or set member.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + speakRanges.hashCode()
        result = 31 * result + startOffset
        result = 31 * result + bid.hashCode()
        result = 31 * result + chapterId.hashCode()
        result = 31 * result + polyphonicDataSource.hashCode()
        return result
    }

    /**
     * Abbreviates the content and omits polyphonicDataSource. The output ends with a trailing
     * space.
     */
    override fun toString(): String {
        return StringBuilder()
            .append(content.abbreviateString())
            .append(" ")
            .append(speakRanges)
            .append(" ")
            .append(startOffset)
            .append(" ")
            .append(bid)
            .append(" ")
            .append(chapterId)
            .append(" ")
            .toString()
    }

}
