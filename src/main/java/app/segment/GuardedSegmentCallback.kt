/*
 * Forwards segment events to a possibly null callback until close is called, then silently drops
 * them.
 */
package app.segment

import app.segment.SegmentSplitter.SegmentCallback
import java.io.Closeable

class GuardedSegmentCallback<T : TtsSegment>(
    private val delegate: SegmentCallback<T>?,
) : SegmentCallback<T>, Closeable {

    /**
     * Volatile so a close on one thread is seen by callbacks on another.
     */
    @Volatile
    private var closed = false

    override fun onSegmentReady(segment: T) {
        if (!closed) {
            delegate?.onSegmentReady(segment)
        }
    }

    override fun onSegmentsFinished(success: Boolean, msg: String?) {
        if (!closed) {
            delegate?.onSegmentsFinished(success, msg)
        }
    }

    override fun close() {
        closed = true
    }
}
