/*
 * Callbacks carrying progress counts, total size, per-engine success or error, and a final finish
 * flag.
 */
package tts.engine

import exception.TtsException2

interface EngineListener {

    fun onProgress(engineType: String, cur: Long, total: Long)

    fun onFinish(success: Boolean)

    fun onError(engineType: String, error: TtsException2)

    fun onTotalSize(totalSize: Long)

    fun onSuccess(engineType: String)

}
