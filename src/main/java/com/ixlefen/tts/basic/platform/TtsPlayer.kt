/*
 * A playback contract: set the voice, volume and speed, speak content with or without a
 * ContentListener, pause, resume or stop, then release. Every method except setSpeakListener is
 * annotated @MainThread.
 */
package com.ixlefen.tts.basic.platform

import androidx.annotation.MainThread
import com.ixlefen.tts.basic.platform.voice.VoiceType
import tts.engine.SpeakContent

interface TtsPlayer {

    @MainThread
    fun setVoice(voice: VoiceType)

    @MainThread
    fun setVolume(volume: Float)

    @MainThread
    fun setSpeed(speed: Float)

    @MainThread
    fun pause()

    @MainThread
    fun resume()

    @MainThread
    fun stop()

    @MainThread
    fun speak(content: SpeakContent)

    @MainThread
    fun speakWithListener(content: SpeakContent, listener: ContentListener)

    fun setSpeakListener(onSpeakListener: SpeakStateListener?)

    @MainThread
    fun release()
}
