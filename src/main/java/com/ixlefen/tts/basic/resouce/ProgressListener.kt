/*
 * Callback that receives progress as a current count and a total count.
 */
package com.ixlefen.tts.basic.resouce

interface ProgressListener {
    fun onProgress(cur: Long, total: Long)
}
