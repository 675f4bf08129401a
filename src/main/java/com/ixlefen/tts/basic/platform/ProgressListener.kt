/*
 * Reports progress as current and total values, then success or an error.
 */
package com.ixlefen.tts.basic.platform

import exception.TtsException2

interface ProgressListener {
    fun onProgress(cur: Long, total: Long)

    fun onSuccess()

    fun onError(error: TtsException2)
}
