/*
 * Base class for players that render a TtsSegment into its audio file through a SynthesisEngine
 * and retry when that fails. synthesize creates a fresh engine for each attempt, updates the
 * segment's lengths from progress callbacks and stores every result in segment.error. isRetryable,
 * shouldResetOnFailure and onResetBeforeRetry let subclasses decide whether to retry and whether
 * to reset first. RetryTimer sets the pause between attempts, and the loop runs only while
 * `running` is false.
 */
package tts.synthesis

import app.filelog.Logger2
import app.segment.TtsSegment
import com.ixlefen.tts.basic.util.ThresholdQueue
import com.ixlefen.tts.basic.util.abbreviateString
import exception.TtsException2
import exception.isSuccess
import java.io.File
import retry.RetryTimer

abstract class BaseSynthesizer<S : TtsSegment, V>(
    TAG: String,
    private var bufferTimeOut: ThresholdQueue
) : SegmentPlayer<S> {
    /**
     * The setter appends hashCode, so log tags tell instances apart, for example "Tts@12345".
     */
    var tag: String = TAG
        private set(value) {
            field = "$value@${hashCode()}"
        }
    /**
     * Volatile so that a write from another thread is seen by the retry loop at its next check.
     */
    @Volatile
    var running: Boolean = false



    init {
        // A property initializer writes the backing field directly, so this assignment is what
        // passes TAG through the setter and adds the suffix.
        this.tag=TAG
    }

    fun synthesize(segment: S, voice: V): TtsException2{
        val file = File(segment.filePath)
        var retryTimer = RetryTimer(300)
        var index = 0
        // Returned unchanged if the loop never runs, for example when `running` is already true.
        var result: TtsException2 = TtsException2(code = 0)

        while (retryTimer.canRetry() && !running) {
            Logger2.debug(
                tag,
                "synthesizeBySDK retryTimes = ${index}, voice = $voice ${
                    segment.segmentContent.abbreviateString()
                }"
            )
            index++
            val engine = createEngine()
            // Each attempt uses a new engine from createEngine, so no engine state carries over
            // between retries.
            result = engine.synthesize2(segment, file.absolutePath, voice, bufferTimeOut, object : SynthesisEngine.BufferProgressListener {
                override fun onProgress(
                    percent: Int,
                    beginPos: Int,
                    endPos: Int,
                    currentFileLength: Long,
                    inferFinalFileLength: Long,
                ) {
                    // progress is ignored once the segment carries one of these state flags
                    if (inferFinalFileLength <= 0L || segment.hasFlag(4L) || segment.hasFlag(
                            16L) || segment.hasFlag(8L)
                    ) {
                        return
                    }
                    // audioLength follows the bytes written; fileLength takes the inferred size
                    // only while the current length has not passed it, so current 40000 and
                    // inferred 120000 give fileLength 120000.
                    segment.audioLength = currentFileLength
                    if (segment.audioLength <= inferFinalFileLength) {
                        segment.audioFileInfo.fileLength = inferFinalFileLength
                    }
                }

                override fun onComplete() {
                    // Flag 1 is set on completion even if the attempt's result later counts as a
                    // failure.
                    segment.addFlags(1L)
                }
            });
            // This is overwritten on every attempt, so after the loop it holds the last result.
            segment.error = result;
            if (isRetryable(result)) {
                val nextDelay = retryTimer.nextDelay()
                Logger2.info(tag, "synthesize failed , will retry, times = $index " +
                        "retrysleeptime=$nextDelay ms ${segment.voiceType?.identifier} ${segment.segmentContent.abbreviateString()}")
                // The reset runs before the delay check, so the last failed attempt also triggers
                // it.
                if (shouldResetOnFailure(voice,result)) {
                    onResetBeforeRetry()
                }
                // A null delay ends the retries, and the last failed result is returned.
                if(nextDelay == null){
                    Logger2.info(
                        tag,
                        "synthesize failed, $result, file length = ${segment.audioLength}"
                    )
                    break
                }else{
                    // The sleep blocks the calling thread, so synthesize must not run on a thread
                    // that cannot wait.
                    Thread.sleep(nextDelay)
                }
                retryTimer.increment()
            } else {
                if (result.isSuccess()) {
                    // On success the length is read from the file on disk, replacing the value set
                    // by progress callbacks.
                    segment.audioLength = file.length()
                    segment.audioFileInfo.fileLength = segment.audioLength
                    Logger2.debug(tag, "synthesize success, file length = ${segment.audioLength}")
                } else {
                    Logger2.info(tag, "synthesize failed, $result, file length = ${segment.audioLength}")
                }
                break
            }
        }
        return result
    }


    /**
     * Decides whether a failed result leads to another attempt; if false, the loop ends with that
     * result.
     */
    abstract fun isRetryable(exception: TtsException2): Boolean

    abstract fun createEngine() :SynthesisEngine<S,V>

    /**
     * By default no reset is done before a retry.
     */
    open fun shouldResetOnFailure(voice: V, synthesizeResult: TtsException2): Boolean {
        return false
    }

    open fun onResetBeforeRetry() {
        // do nothing
    }
}
