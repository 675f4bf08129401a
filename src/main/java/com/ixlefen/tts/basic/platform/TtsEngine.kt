/*
 * An engine contract that adds voice preparation, voice support checks, engine info queries and
 * listener registration for progress and player creation to chapter loading. getEngineInfo and
 * isVoiceSupported are annotated @WorkerThread.
 */
package com.ixlefen.tts.basic.platform

import androidx.annotation.WorkerThread
import app.download.BasicResourceState
import com.ixlefen.tts.basic.platform.voice.VoiceType
import app.voice.VoiceLoadCallback

interface TtsEngine : ChapterLoader {

    /**
     * 获取当前SDK版本信息
     */
    @WorkerThread
    fun getEngineInfo(): BasicResourceState

    fun prepareVoice(voice: VoiceType, callback: VoiceLoadCallback?)

    fun setProgressListener(callback: ProgressListener?)

    @WorkerThread
    fun isVoiceSupported(voice: VoiceType?): Boolean

    fun setPlayerListener(listener: PlayerListener)

}
