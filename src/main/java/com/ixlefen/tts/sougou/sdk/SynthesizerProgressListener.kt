package com.ixlefen.tts.sougou.sdk

/**
 * The course of one synthesis: its start, each buffer of audio, an error or the end.
 */
interface SynthesizerProgressListener {
    fun onStart()
    fun onSynthesizeProgress(buffer: ByteArray?)
    fun onSynthesizeError()
    fun onCompleted()
}
