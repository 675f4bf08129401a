/*
 * Extends SpeakProgressListener with lifecycle callbacks (start, pause, resume, stop) and
 * informational notices. Every added callback is annotated @MainThread, so callers are expected to
 * deliver them on the main thread.
 */
package com.ixlefen.tts.basic.platform

import androidx.annotation.MainThread
import com.ixlefen.tts.basic.play.SpeakProgressListener
import exception.TtsException2

/**
 * 朗读器全局状态监听，外部接口
 */
interface SpeakStateListener : SpeakProgressListener {

    @MainThread
    fun onInfo(info: TtsException2)

    @MainThread
    fun onStart()

    @MainThread
    fun onPause()

    @MainThread
    fun onResume()

    @MainThread
    fun onStop()
}
