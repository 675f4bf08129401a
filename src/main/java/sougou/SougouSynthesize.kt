/*
 * Runs the Sougou SDK as a BaseSynthesizer that turns text segments into PCM audio. play()
 * converts a segment's offline voice type into a SougouVoice and first looks in the preload cache.
 * On a miss it synthesizes into a timestamped PCM stream file under cachePath. The outcome is
 * written back onto the segment as flags, error and file fields. Successful runs may be saved to
 * the preload cache and have their time reported, while failures are reported by error type.
 * setSpeed shares a volatile speed with play, and stop() sets running, which makes later play
 * calls return early.
 */
package sougou

import android.content.Context
import app.build.RealtimeFlag
import app.event3.ReportKeys
import app.event3.ReportManager
import app.filelog.Logger2
import app.tts.preload.PreloadCache
import com.ixlefen.tts.basic.constant.AudioType
import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.ThresholdQueue
import com.ixlefen.tts.sougou.sdk.SougouSDKImpl
import com.ixlefen.tts.sougou.sdk.SougouVoice
import app.sougou.Segment
import exception.TTSException
import exception.isSuccess
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tts.synthesis.BaseSynthesizer
import tts.synthesis.SynthesisEngine

class SougouSynthesize(
    private val context: Context,
    private val sougouSDK: SougouSDKImpl,
    private val cachePath: String,
    private val preloadCache: PreloadCache,
    bufferTimeOut: ThresholdQueue
) : BaseSynthesizer<Segment, SougouVoice>("SougouSynthesize", bufferTimeOut) {

    /**
     * Volatile, so a value set by setSpeed from another thread is seen by the next play call. It
     * is multiplied by each voice's speedBaseLine.
     */
    @Volatile
    private var speed = 1.0f

    /**
     * The engine is the injected SDK object itself, so stop and release act on the same instance
     * that synthesizes.
     */
    override fun createEngine(): SynthesisEngine<Segment, SougouVoice> {
        return sougouSDK
    }

    override fun stop() {
        Logger2.debug(TAG, "stop")
        // Setting running makes any later play return at once. A play already inside synthesize
        // then flags its segment with 16 instead of storing an error.
        running = true
        sougouSDK.stop()
    }

    override fun release() {
        Logger2.debug(TAG, "release")
        sougouSDK.destroy()
    }

    companion object {
        private const val TAG = "SougouSynthesize"
        /**
         * Formats the year-month-day_hour-minute-second prefix of the synthesis output file names.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
    }


    /**
     * 非成功且错误码不是 -2001、-2023 的错误，认为请求需要重试
     */
    override fun isRetryable(exception: TTSException): Boolean {
        // -2001 is also the code that play treats as a stop and marks with flag 16 rather than as
        // an error.
        return !exception.isSuccess() && exception.code != -2001 && exception.code != -2023
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        Logger2.debug(TAG, "setSynthesizeSpeed $speed")
    }

    /***
     * 将音色类型转换为合成参数
     */
    private fun OfflineVoiceTypeV2.toSdkVoice(speed: Float): SougouVoice {

        // Without configInfo, an empty map is used after reporting signConfigMissing. Every lookup
        // below is then null, and acousticFilePath falls back to an empty string.
        val configInfo = this.configInfo ?: mutableMapOf<String, String>().apply {
            ReportManager.getInstance().report(
                ReportKeys.signConfigMissing,
                "",
                0L,
                JSONObject(),
                false
            )
        }

        val textFilePath = configInfo["TEXT_FILE_PATH"]
        val acousticFilePath = configInfo["ACOUSTIC_FILE_PATH"] ?: ""
        val ttsLanguage = configInfo["TTS_LANGUAGE"]
        val engDictFile = configInfo["ENG_DICT_FILE"]
        val splitterLanguage = configInfo["SPLITER_LANGUAGE"]
        val splitterModelFile = configInfo["SPLITER_MODEL_FILE"]
        // For example, speed 1.5 with speedBaseLine 0.8 gives 1.2. play uses that value as
        // playbackSpeed and in the preload cache key.
        return SougouVoice(
            id,
            name,
            speed * speedBaseLine,
            // 实时合成时，音量不受配置影响
            if (RealtimeFlag.isRealtime()) 1.0f else volumeBaseLine,
            acousticFilePath = acousticFilePath
        ).apply {
            // Each optional path replaces the SougouVoice default only when configInfo contains
            // it.
            textFilePath?.let { this.textFilePath = it }
            ttsLanguage?.let { this.ttsLanguage = it }
            engDictFile?.let { this.engDictFile = it }
            splitterLanguage?.let { this.splitterLanguage = it }
            splitterModelFile?.let { this.splitterModelFile = it }
        }
    }

    override fun onPlayTimeout(
        playTimeoutException: TTSException,
        segment: Segment
    ): TTSException {
        val realException = segment.error
        // With flag 8 set, the stored error is returned as is, even when its code is 0.
        if (segment.hasFlag(8L)) {
            Logger2.debug(TAG, "getRealExceptionWhenPlayTimeout segment has error")
            return realException
        }
        Logger2.debug(
            TAG,
            "getRealExceptionWhenPlayTimeout segment no error, stopped = $running, dataFlag= ${
                segment.flags.toString(
                    radix = 2
                )
            }, " +
                    "error = ${segment.error.code}"
        )
        // A nonzero stored error wins. Otherwise a new -2020 exception is returned, and the
        // playTimeoutException argument is never returned.
        return if (realException.code != 0) {
            realException
        } else {
            TTSException(code = -2020, msg = "播放超时")
        }
    }

    /**
     * 将错误类型 事件上报
     */
    private fun reportError(exception: TTSException, voice: SougouVoice) {
        val extend = JSONObject()
        ReportKeys.putVoiceInfo(extend, voice.id, voice.name)
        extend.put("sdk_error_code", exception.code)
        // Only CLIENT_NET_ERROR is reported as a client network error. Every other type, including
        // ERROR, counts as a server error.
        val errorType = if (exception.type == ErrorType.CLIENT_NET_ERROR) {
            ReportKeys.clientNetErrorType
        } else {
            ReportKeys.serverErrorType
        }
        ReportManager.getInstance().report(
            "${ReportKeys.eventPrefix}_${ReportKeys.synthesizeEvent}",
            errorType.toString(),
            0,
            extend,
            false,
            5
        )

    }

    private fun reportTimeCost(timeCost: Long, sdkVoice: SougouVoice) {
        ReportManager.getInstance().report(
            "${ReportKeys.eventPrefix}_${ReportKeys.synthesizeEvent}",
            "",
            timeCost,
            JSONObject().apply { ReportKeys.putVoiceInfo(this, sdkVoice.id, sdkVoice.name) },
            true,
            0
        )
    }

    override fun play(segment: Segment) {
        // After stop, segments are skipped without any of their fields being set.
        if (running) return
        val voiceType = segment.voiceType
        val nanoTime = System.nanoTime()

        // A non-offline voice type yields null. The cache lookup still runs with speed 1.0 before
        // the null becomes error -2022 below.
        val sdkVoice = when (voiceType) {
            is OfflineVoiceTypeV2 -> {
                voiceType.toSdkVoice(speed)
            }
            else -> {
                Logger2.info(TAG, "voice type illegal, unknown voice type : $voiceType")
                null
            }
        }

        segment.audioType = AudioType.PCM

        // The key is book, chapter, text, voice id as a string and the effective speed, so a
        // different speed misses earlier cached audio.
        val audioFileInfo =
            preloadCache.getAudioFile(
                segment.bookId,
                segment.chapterId,
                segment.segmentContent,
                segment.voiceType?.id.toString(),
                sdkVoice?.speed ?: 1.0f
            )
        // On a cache hit the segment points at the cached file and gets flags 1, 4 and 64. No
        // synthesis, time report or save then happens.
        if (audioFileInfo.isValid()) {
            val outputPath = audioFileInfo.file.absolutePath
            segment.filePath = outputPath
            segment.audioLength = audioFileInfo.fileLength
            segment.statistics.recordFileLength(audioFileInfo.fileLength)
            segment.playbackSpeed = sdkVoice?.speed ?: 1.0f
            segment.addFlags(1L)
            segment.addFlags(4L)
            segment.addFlags(64L)
            Logger2.info(TAG, "use preload data $segment")
            return
        }

        // The name combines the time to the second, nanoTime, book, chapter and the text's hash
        // code, with an extension matching the PCM audio type set above.
        segment.filePath =
            cachePath + "/" + dateFormat.format(Date()) + "_" + nanoTime + "_" + segment.bookId + "_" + segment.chapterId + "_" + +segment.segmentContent.hashCode() + ".pcm.stream"

        if (sdkVoice == null) {
            Logger2.info(TAG, "sdk voice is null ")
            segment.error = TTSException(type = ErrorType.ERROR, code = -2022)
            return
        }

        segment.playbackSpeed = sdkVoice.speed

        // The result counts as success when its code is 0, as checked by isSuccess.
        val error = synthesize(segment, sdkVoice)
        // A stop during synthesis leaves the segment flagged 16, with no error, report or cache
        // save.
        if (running) {
            segment.addFlags(16L)
            return
        }

        if (error.isSuccess()) {
            segment.addFlags(4L)
            // Saving happens only when flag 32 is already set. It uses the same key as the lookup,
            // so a later play of this text finds the file.
            if (segment.hasFlag(32L)) {
                preloadCache.saveAudioFile(
                    segment.bookId,
                    segment.chapterId,
                    segment.segmentContent,
                    segment.voiceType?.id.toString(),
                    sdkVoice.speed,
                    File(segment.filePath)
                )
            }

            // The elapsed time is measured from the start of play, including the cache lookup, and
            // converted to milliseconds.
            reportTimeCost(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nanoTime), sdkVoice)
            // 离线音色合成成功后稍作等待
            try {
                // An interrupt during the 50 ms pause restores the thread's interrupted status
                // rather than clearing it.
                if (voiceType?.offlineSpeaker == true) {
                    Thread.sleep(50)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
            }

        } else {
            // -2001 is handled like a stop: the segment gets flag 16, and no error is stored or
            // reported.
            if (error.code == -2001) {
                segment.addFlags(16L)
            } else {
                segment.error = error
                reportError(error, sdkVoice)
            }
        }
    }
}
