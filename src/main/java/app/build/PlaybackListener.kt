package app.build

/**
 * What a segment player asks its controller while playing.
 */
interface PlaybackListener {
    /** True once every queued segment was played and the text is fully split. */
    fun isPlayQueueDrained(): Boolean
}
