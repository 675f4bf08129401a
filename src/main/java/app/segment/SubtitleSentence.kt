package app.segment

/**
 * One sentence of a read-aloud segment's subtitles: where it starts in the chapter's text and how
 * long it is, so the player can tell which sentence the voice is in.
 */
class SubtitleSentence {
    private var start = 0
    private var length = 0

    fun setStartOffset(offset: Int) {
        start = offset
    }

    fun setLength(length: Int) {
        this.length = length
    }

    fun startOffset(): Int = start

    /** Exclusive end: start 10 with length 5 ends at 15. */
    fun endOffset(): Int = start + length
}
