/*
 * Holds the segment thresholds for the first segment, starting from a queue built from 10000, 8000
 * and 6000. After resetToFirstSegment, firstSegmentDone is true, so canAdvance stays false until
 * the flag is cleared.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.basic.util.ThresholdQueue

open class FirstSegmentPlayer(firstSegTimes: ThresholdQueue = ThresholdQueue(
    mutableListOf(10000, 8000), 6000)) : SegmentThresholdHolder(firstSegTimes) {

    @Volatile
    var firstSegmentDone = false

    open fun resetToFirstSegment() {
        firstSegmentDone = true
        super.setThreshold(ThresholdQueue(mutableListOf(8000), 6000))
    }

    fun canAdvance(): Boolean{
        return !firstSegmentDone && !isThresholdReached()
    }
}
