package app.build

import com.ixlefen.tts.basic.play.SegmentStateListener

/**
 * What a segment player asks its controller while playing: whether the controller's queue is
 * drained (every segment played and the text fully split); while it is not, playing may go on.
 */
interface PlaybackListener : SegmentStateListener {
    fun isPlayQueueDrained(): Boolean

    override fun isPlayable(): Boolean = !isPlayQueueDrained()
}
