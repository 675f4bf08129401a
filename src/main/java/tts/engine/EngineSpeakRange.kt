/*
 * A text span given by start and length, tagged with a content type and a speak flag, with value
 * equality over those four constructor values.
 */
package tts.engine

import com.ixlefen.tts.basic.constant.ContentType

class EngineSpeakRange constructor(
    val start: Int,
    val length: Int,
    val type: ContentType,
    val speak: Boolean
) {
    /**
     * Computed once at construction, so start 3 and length 4 give 7.
     */
    val end: Int = start + length

    /**
     * end is left out because it follows from start and length.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngineSpeakRange) return false

        if (start != other.start) return false
        if (length != other.length) return false
        if (type != other.type) return false
        if (speak != other.speak) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start
        result = 31 * result + length
        result = 31 * result + type.hashCode()
        result = 31 * result + (if (speak) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "EngineSpeakRange(start=$start, length=$length, type=$type, speak=$speak)"
    }

}
