/*
 * A progress listener that also learns whether loading succeeded or failed with a TtsException2.
 */
package com.ixlefen.tts.basic.resouce

import exception.TtsException2

interface ResourceLoadListener: ProgressListener {
    fun onSuccess()

    fun onError(exception: TtsException2)
}
