/*
 * Contract for an engine that writes a segment's audio to outputFilePath and returns the result as
 * a TtsException2, which BaseSynthesizer checks with isSuccess.
 */
package tts.synthesis

import app.segment.TtsSegment
import com.ixlefen.tts.basic.util.ThresholdQueue
import exception.TtsException2

interface SynthesisEngine <T : TtsSegment,V>{
    fun synthesize2(segment: T,
                          outputFilePath: String,
                          voice: V,
                          bufferTimeout: ThresholdQueue,
                          onBufferListener: BufferProgressListener
    ): TtsException2

    interface BufferProgressListener {
        /**
         * BaseSynthesizer ignores any call whose inferFinalFileLength is zero or less.
         */
        fun onProgress(
            percent: Int,
            beginPos: Int,
            endPos: Int,
            currentFileLength: Long,
            inferFinalFileLength: Long,
        )

        fun onComplete()
    }
}
