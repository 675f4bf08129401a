/*
 * Main-thread callbacks that report a range start, the current index between its start and end,
 * the start of content, and completion.
 */
package com.ixlefen.tts.basic.play

import androidx.annotation.MainThread

interface SpeakProgressListener {

    /**
     * 播放范围
     */
    @MainThread
    fun onRangeStart(startIndex: Int, endIndex: Int)

    /**
     * 播放进度
     */
    @MainThread
    fun onProgress(startIndex: Int, curIndex: Int, endIndex: Int)

    /**
     * 播放结束
     */
    @MainThread
    fun onComplete()

    /**
     * 开始播放
     */
    @MainThread
    fun onContentStart()

}
