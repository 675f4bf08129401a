package com.ixlefen.tts.sougou.sdk

/**
 * The outcome of starting the Sogou engine.
 */
interface SynthesizerInitListener {
    fun onInitSuccess()
    fun onInitError()
}
