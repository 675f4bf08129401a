/*
 * Adapts a platform TtsPlayer onto a BaseTtsController in two directions. State callbacks it
 * receives as a SpeakStateListener are relayed to whichever listener was registered through
 * setSpeakListener. Control calls such as speak, pause, resume, stop, volume, speed, voice and
 * release go straight to baseTtsController. If no listener is set, each callback is dropped
 * through a safe call.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.basic.BaseTtsController
import com.ixlefen.tts.basic.platform.ContentListener
import com.ixlefen.tts.basic.platform.SpeakStateListener
import com.ixlefen.tts.basic.platform.TtsPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import exception.TtsException2
import tts.engine.SpeakContent

abstract class AbstractTtsPlayer : TtsPlayer, SpeakStateListener {

    @JvmField
    var speakListener: SpeakStateListener? = null
    /**
     * Must be assigned before any control call, or Kotlin throws
     * UninitializedPropertyAccessException on access.
     */
    lateinit var baseTtsController:BaseTtsController<*>
    override fun setSpeakListener(onSpeakListener: SpeakStateListener?) {
        speakListener = onSpeakListener
    }

    override fun onComplete() {
        speakListener?.onComplete()
    }

    override fun onContentStart() {
        speakListener?.onContentStart()
    }

    override fun onInfo(info:TtsException2) {
        speakListener?.onInfo(info)
    }

    override fun onPause() {
        speakListener?.onPause()
    }

    override fun onResume() {
        speakListener?.onResume()
    }

    override fun onStart() {
        speakListener?.onStart()
    }

    override fun onStop() {
        speakListener?.onStop()
    }

    override fun onRangeStart(startIndex:Int, endIndex:Int) {
        speakListener?.onRangeStart(startIndex, endIndex)
    }
    override fun onProgress(startIndex:Int, curIndex:Int, endIndex:Int) {
        speakListener?.onProgress(startIndex, curIndex, endIndex)
    }
    override fun pause() {
        baseTtsController.pause()
    }

    override fun release() {
       baseTtsController.release()
    }

    override fun resume() {
        baseTtsController.resume()
    }

    override fun setSpeed(speed: Float) {
        baseTtsController.setSpeed(speed)
    }

    override fun setVoice(voice: VoiceType) {
        baseTtsController.setVoiceType(voice)
    }

    override fun setVolume(volume: Float) {
        baseTtsController.setVolume(volume)
    }

    override fun speak(content: SpeakContent) {
        baseTtsController.speak(content)
    }

    /**
     * Uses prepareSpeak rather than speak, handing the ContentListener along with the content.
     */
    override fun speakWithListener(content: SpeakContent, listener: ContentListener) {
       baseTtsController.prepareSpeak(content, listener)
    }

    /**
     * Stopping maps to the controller's stopPlayback.
     */
    override fun stop() {
       baseTtsController.stopPlayback()
    }
}
