/*
 * Lets a segment player ask whether playback is currently allowed.
 */
package com.ixlefen.tts.basic.play

interface SegmentStateListener {

    /**
     * 是否可播放
     */
    fun isPlayable(): Boolean

}
