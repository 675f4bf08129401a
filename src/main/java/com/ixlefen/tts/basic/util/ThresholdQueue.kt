/*
 * Holds a list of integer thresholds that are read from the front, where current() peeks, next()
 * peeks then removes, and an empty list yields the default.
 */
package com.ixlefen.tts.basic.util

class ThresholdQueue(
    private val thresholdList: MutableList<Int>,
    private val defaultValue: Int
) {
    /**
     * Becomes true the first time current() meets an empty list and is never reset; copy() starts
     * a new queue with it false.
     */
    var exhausted = false
        private set

    fun removeHead() {
        if (thresholdList.isNotEmpty())
            thresholdList.removeAt(0)
    }

    fun current(): Int {
        return if (thresholdList.isEmpty()) {
            exhausted = true
            defaultValue
        } else {
            thresholdList.first()
        }
    }

    //拿到当前值，并且移出当前值
    fun next(): Int {
        // With [3, 5] and default 1, successive calls return 3, then 5, then 1, and the last call
        // sets exhausted.
        return current().also {
            removeHead()
        }
    }

    fun copy(): ThresholdQueue {
        // Copies the list, so removals on the copy leave this queue untouched.
        return ThresholdQueue(thresholdList.toMutableList(), defaultValue)
    }

    override fun toString(): String {
        return "cur=${current()} def=$defaultValue"
    }
}
