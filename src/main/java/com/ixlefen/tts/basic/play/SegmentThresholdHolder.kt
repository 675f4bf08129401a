/*
 * Wraps a replaceable ThresholdQueue. getThresholdValue widens current() to a Long,
 * isThresholdReached reports the queue's exhausted flag, and resetThreshold removes the head
 * entry.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.basic.util.ThresholdQueue

open class SegmentThresholdHolder(@JvmField var threshold: ThresholdQueue) {

    open fun setThreshold(threshold: ThresholdQueue) {
        this.threshold = threshold
    }

    open fun getThresholdValue(): Long = threshold.current().toLong()

    open fun isThresholdReached(): Boolean = threshold.exhausted

    open fun resetThreshold() {
        threshold.removeHead()
    }

}
