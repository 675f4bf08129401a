package com.ixlefen.tts.sougou.sdk

import com.evrovan.speech.tts.core.SynthesizerCallback

/**
 * Turns the engine's status codes into the init and progress listeners the SDK sets: 1/2 init
 * succeeded/failed, 3 synthesis started, 4 finished, 5 failed; audio buffers go to the progress
 * listener as they come.
 */
class SougouCallback : SynthesizerCallback {

    @Volatile
    private var initListener: SynthesizerInitListener? = null

    @Volatile
    private var progressListener: SynthesizerProgressListener? = null

    fun setInitListener(listener: SynthesizerInitListener?) {
        initListener = listener
    }

    fun setProgressListener(listener: SynthesizerProgressListener?) {
        progressListener = listener
    }

    override fun onStatusChanged(index: Int, status: Any?, ext: Any?) {
        when (index) {
            SynthesizerCallback.SYNTHESIZE_STATUS_INIT_SUCC -> initListener?.onInitSuccess()
            SynthesizerCallback.SYNTHESIZE_STATUS_INIT_FAIL -> initListener?.onInitError()
            SynthesizerCallback.SYNTHESIZE_STATUS_START -> progressListener?.onStart()
            SynthesizerCallback.SYNTHESIZE_STATUS_END -> progressListener?.onCompleted()
            SynthesizerCallback.SYNTHESIZE_STATUS_FAIL -> progressListener?.onSynthesizeError()
        }
    }

    override fun onSynthesize(buf: ByteArray?, tag: Int, bufOffset: Int, dataSize: Any?) {
        progressListener?.onSynthesizeProgress(buf)
    }

    override fun onSplit(txt: String?, splitTexts: Array<out String>?, ret: Any?) {
    }

    override fun onRetry(ret: Any?) {
    }
}
