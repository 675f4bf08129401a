/*
 * Turns decrypted text segments into raw audio files through a native text-to-speech engine,
 * allowing one synthesis at a time across all instances. synthesize2 decrypts the segment,
 * truncates the output file and creates an engine through initEngine when needed, waiting for an
 * init result. It then registers a progress listener that appends each audio buffer to the file,
 * and waits on a result channel until the engine reports completion or error, the buffers stop
 * arriving, or the thread is interrupted. stop() and destroy() can be called from another thread:
 * they release the engine and push a stop result into the active channel. The last engine and its
 * id counter are kept in the companion object, so every instance sees them.
 */
package com.ixlefen.tts.sougou.sdk

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.cache.base.ResultChannel
import app.content.decrypt.ContentDecrypt
import app.event3.ReportKeys
import app.event3.ReportManager
import app.filelog.FileLogger
import app.filelog.Logger2
import com.evrovan.speech.tts.core.SynthesizerCallback
import com.evrovan.speech.tts.core.TTSSynthesizerEngine
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.util.AudioUtil
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.ThresholdQueue
import com.ixlefen.tts.basic.util.abbreviateString
import com.ixlefen.tts.basic.util.closeQuietly
import com.ixlefen.tts.basic.util.stackTraceToString
import app.sougou.Segment
import exception.TtsException2
import exception.isSuccess
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import tts.synthesis.SynthesisEngine
import tts.synthesis.SynthesisEngine.BufferProgressListener

class SougouSDKImpl(private val context: Context,
                    private val soDir: String,
                    var contentDecrypt: ContentDecrypt) : SynthesisEngine<Segment, SougouVoice> {

    /**
     * Engine used by this instance. destroy() sets it to null, which makes the next synthesize2
     * call build a new engine.
     */
    @Volatile
    private var engine: TTSSynthesizerEngine? = null

    /**
     * Set by stop() and cleared at the start of every synthesis. The wait loop in synthesize2
     * checks it after each receive.
     */
    @Volatile
    private var stopped: Boolean = false

    /**
     * One callback object passed to every engine this instance builds. synthesize2 installs a new
     * init listener and a new progress listener on it at each call.
     */
    private val engineCallback = SougouCallback()


    /**
     * Destroys the engine under the id now held by the shared counter, which is the id most
     * recently issued by any instance. engineRef is left unchanged, but because engine becomes
     * null, the next synthesize2 call still rebuilds.
     */
    fun destroy() {
        Logger2.i(TAG, "destroy this=${this.hashCode()}")
        engine?.run {
            Logger2.i(TAG, "destroy engineId : ${engineIdCounter.get()}")
            destroy(engineIdCounter.get())
        }

        engine = null
    }

    /**
     * Releases the engine recorded in the shared weak reference, even if another instance created
     * it, then builds and initialises a new engine under the next counter id. Exceptions are
     * logged and not rethrown, so synthesize2 can see a failed start only through its init
     * channel.
     */
    fun initEngine(sougouVoice: SougouVoice, listener: SynthesizerCallback) {
        if (engineRef != null) {
            engineRef?.get()?.run {
                Logger2.i(TAG, "initSDK, release old engine")
                destroy(engineIdCounter.get())
                engineRef = null
                Logger2.i(TAG, "initSDK, release old engine finish")
            }
        }
        val engineId = engineIdCounter.incrementAndGet()

        Log.i(TAG, "initSDK engineId = $engineId")

        val acousticAssertName = sougouVoice.textFilePath
        val engFile = sougouVoice.acousticFilePath

        Logger2.i(TAG, "try init offline acoustic file $engFile")

        val locale = sougouVoice.ttsLanguage
        val engDictFile = sougouVoice.engDictFile
        val spliterLanguage = sougouVoice.splitterLanguage
        val spliterModelFile = sougouVoice.splitterModelFile
        // Resolves the native library path. For example, soDir "/data/x" gives
        // "/data/x/libsgtts.so", and a blank soDir gives the app's native library directory plus
        // "/libsgtts.so".
        var binPath = if (soDir.isNotBlank()) {
            if (soDir.endsWith("/")) {
                soDir
            } else {
                "$soDir/"
            }
        } else {
            context.applicationInfo.nativeLibraryDir
        }
        // Repeated slash check, needed for the nativeLibraryDir case, which has no trailing slash
        // added above.
        binPath = if (binPath.endsWith("/")) {
            binPath
        } else {
            "$binPath/"
        }
        binPath += "libsgtts.so"

        try {
            TTSSynthesizerEngine.enableLog(false)
            engine = TTSSynthesizerEngine.Builder()
                .setContext(context)
                .setSpeed(sougouVoice.speed)
                .setVolume(sougouVoice.volume)
                .setTextfile(acousticAssertName)
                .setAcousticfile(engFile)
                .setTTSLanguage(locale)
                .setEngDictFile(engDictFile)
                .setTTSServiceUrl(binPath)
                .setSpliterLanguage(spliterLanguage).setSpliterModelFile(spliterModelFile)
                .setTTSCallback(listener)
                .build()
            // The weak reference is recorded only once init returns without throwing. If init
            // throws, engine is set but engineRef still points elsewhere, so the next call
            // rebuilds.
            engine!!.init(engineId)
            engineRef = WeakReference(engine!!)
        } catch (t: Throwable) {
            Logger2.w(TAG, "initOfflineSDK failed: ${t.stackTraceToString()} , engineId = $engineId")
        }

        Log.i(TAG, "initSDK finish")
    }

    /**
     * The engine is destroyed first, and then any waiting synthesize2 receives a -2001 result
     * through the channel. If nothing is waiting, the stopped flag makes the wait loop exit on its
     * next check.
     */
    fun stop() {
        Logger2.d(TAG, "stop this=${this.hashCode()}")
        destroy()
        resultChannel?.send(TtsException2(ErrorType.ERROR, -2001, msg = "主动合成停止"))
        stopped = true
        resultChannel = null
    }

    /**
     * Channel of the synthesis in progress. stop() reads it without taking the class lock, so it
     * must be visible across threads.
     */
    @Volatile
    private var resultChannel: ResultChannel<TtsException2>? = null

    override fun synthesize2(
        segment: Segment,
        outputFilePath: String,
        voice: SougouVoice,
        bufferTimeout: ThresholdQueue,
        onBufferListener: BufferProgressListener
    ): TtsException2 {
        // Decryption runs before the class lock is taken, so different callers can decrypt in
        // parallel.
        val content =
            contentDecrypt.decrypt(segment.segmentContent, segment.bookId, segment.chapterId)
        Logger2.i(TAG, "start synthesize segment ${content.abbreviateString()}")
        val synTimes = System.currentTimeMillis()

        // only one synthesis at a time across all instances
        synchronized(SougouSDKImpl::class.java) {
            var raf: RandomAccessFile? = null
            var startTimeInit: Long
            // -1 means the first-packet time has already been reported, or timing has not started
            // yet.
            startTimeInit = -1L

            try {

                Logger2.v(TAG,
                    "synthesize() start ,content: ${content.abbreviateString()} , $voice, outputFilePath: ${
                        outputFilePath.takeLast(
                            30
                        )
                    } reqLocker cost=${System.currentTimeMillis() - synTimes}")
                // A fresh channel and a reset stopped flag are set for each call, so a stop() that
                // came before this point has no effect on this synthesis.
                val channel = ResultChannel<TtsException2>()
                resultChannel = channel
                stopped = false
                // offset is the buffer count seen at the previous timeout, and offSetSameCount
                // counts every buffer received. Comparing them shows whether the engine is still
                // producing audio.
                var offset = 0
                val offSetSameCount = AtomicInteger()

                val finalFile = File(outputFilePath)
                try {
                    if (!finalFile.exists()) {
                        finalFile.parentFile?.mkdirs()
                        finalFile.createNewFile()
                        FileLogger.append(finalFile, TAG, "create")
                        Logger2.i(TAG, "after create final file : exist = ${finalFile.exists()}")
                    } else {
                        Logger2.d(TAG, "file exist , no need create")
                    }
                } catch (e: IOException) {
                    Logger2.e(TAG, "create file failed, file : $finalFile, ${e.stackTraceToString()}")
                    // A failure to create the file returns -2025 before any engine work starts.
                    return TtsException2(ErrorType.ERROR, -2025, msg = "create file failed :${e.stackTraceToString()}")
                }

                try {
                    raf = RandomAccessFile(finalFile, "rw")
                    FileLogger.append(finalFile, TAG, "seek0")
                    // Writing always starts at offset 0, and any bytes already in the file are dropped.
                    raf.seek(0)
                    raf.setLength(0)
                } catch (e: Exception) {
                    // Opening or truncating the file fails with -2026. The finally block closes
                    // raf if it was already opened.
                    return TtsException2(ErrorType.ERROR, -2026, msg = "create RandomAccessFile file failed :${e.stackTraceToString()}")
                }
                onBufferListener.onComplete()
                val synStart = SystemClock.uptimeMillis()
                startTimeInit = SystemClock.uptimeMillis()
                val initChannel = ResultChannel<Boolean>()
                // The init listener must be installed before initEngine, because the engine may
                // report init success or failure while it starts up.
                engineCallback.setInitListener(InitListener(initChannel))

                // A rebuild is needed when this instance has no engine, or when the shared weak
                // reference now holds a different engine, for example one that another instance
                // created and that would have released this one.
                if (engine == null || engineRef?.get() !== engine) {
                    initEngine(voice, engineCallback)
                    // null means no init callback came within 3000 ms, and false means onInitError
                    // was called. Both destroy the engine and return -2000.
                    val initResult = initChannel.receive(3000)
                    if (initResult == null) {
                        destroy()
                        return TtsException2(ErrorType.ERROR, -2000, msg = "init timeout")
                    } else if (!initResult) {
                        destroy()
                        return TtsException2(ErrorType.ERROR, -2000, msg = "init failed")
                    }
                }
                // The listener captures raf, the channel and the counters of this call only.
                // Installing it replaces the one from the previous call.
                engineCallback.setProgressListener(object : SynthesizerProgressListener {
                    override fun onStart() {

                    }

                    override fun onSynthesizeProgress(buffer: ByteArray?) {
                        if (buffer == null) {
                            Logger2.e(TAG, "onSynthesizeProgress bytes is null")
                            return
                        }

                        // Each non-null buffer raises the count, including buffers whose file
                        // write later fails.
                        offSetSameCount.incrementAndGet()
                        if (startTimeInit != -1L) {
                            val now = SystemClock.uptimeMillis()
                            // For example, if timing started at 10000 ms uptime and the first
                            // buffer arrives at 11500 ms, 1500 is reported. Because it exceeds
                            // 1400, the extra ping report with device info is also sent.
                            val firstPackageTime = now - startTimeInit
                            //set to -1
                            startTimeInit = -1
                            Logger2.v(TAG, "首包 first package time cost = $firstPackageTime  speaker=${voice.name}")
                            ReportManager.getInstance().report((if (voice.isOnline) ReportKeys.ONLINE else ReportKeys.OFFLINE) + ReportKeys.FIRST_PACKAGE, voice.id.toString(), firstPackageTime, JSONObject().apply {
                                put("speed", voice.speed)
                                put("time", Date().toString())
                                ReportKeys.putVoiceInfo(this, voice.id, voice.name)
                            }, true, 1)
                            if (firstPackageTime > 1400) {
                                val deviceInfo = JSONObject()
                                DeviceUtil.fillDeviceInfo(deviceInfo, context.applicationContext)
                                val reporter = { ping: Float? ->
                                    ReportManager.getInstance().report((if (voice.isOnline) ReportKeys.ONLINE else ReportKeys.OFFLINE) + ReportKeys.PING, voice.id.toString(), firstPackageTime, JSONObject().apply {
                                        put("speed", voice.speed)
                                        put("time", Date().toString())
                                        ping?.run {
                                            put("ping", this)
                                        }
                                        put("deviceInfo", deviceInfo)
                                        ReportKeys.putVoiceInfo(this, voice.id, voice.name)
                                    }, true, 1)
                                }
                                // The reporter is called with no ping value, so the "ping" key is
                                // left out of the payload.
                                reporter(null)
                            }
                        }
                        try {
                            // Each buffer is written at the current file position, so buffers are
                            // appended in the order they arrive. A failed write is only logged,
                            // and synthesis carries on with a shorter file.
                            raf!!.write(buffer)
                        } catch (t: Throwable) {
                            Logger2.w(TAG, "file buff exception : ${t.stackTraceToString()} , file = ${finalFile.absolutePath}")
                        }
                    }

                    override fun onSynthesizeError() {
                        val ex = TtsException2(ErrorType.ERROR, -2020, msg = "onSynthesizeError, code = -2020")
                        // Sends -2020, which the wait loop takes as the final result.
                        channel.send(ex)
                    }

                    override fun onCompleted() {
                        val consume = SystemClock.uptimeMillis() - synStart
                        val fileLength = finalFile.length()
                        onBufferListener.onProgress(100, 0, content.length, fileLength, fileLength)
                        // The success result is sent before the speed is measured and reported, so
                        // the waiting thread may return while this reporting is still running.
                        channel.send(TtsException2(code = 0))
                        // The duration is derived from the byte count, read as 16 kHz, 16-bit mono
                        // audio. For example, 64000 bytes is 32000 bytes per second for 2 seconds.
                        val duration = AudioUtil.calcDuration(fileLength, 16000, 16, 1) / 1000f

                        // Speed is seconds of audio per second of wall time. For example, 2 s of
                        // audio made in 500 ms gives 4.0, which is reported as 4000. A value below
                        // 2.2 also triggers the low-efficiency report.
                        val synthesizeSpeed = duration / (consume / 1000f)

                        Logger2.v(TAG, "onCompleted: content : ${content.abbreviateString()}, synthesizeSpeed = $synthesizeSpeed" +
                                ", content length :${content.length} , timeCost : $consume, filePath : ${finalFile.absolutePath}, fileLength: $fileLength ,"
                                + " duration=$duration")
                        var pre = if (voice.isOnline) {
                            ReportKeys.ONLINE
                        } else {
                            ReportKeys.OFFLINE
                        }
                        ReportManager.getInstance().report(
                            pre + ReportKeys.COMPLETED, voice.id.toString(), (synthesizeSpeed * 1000).toLong(), JSONObject().apply {
                                put("speed", voice.speed)
                                put("time", Date().toString())
                                put("synSpeed", synthesizeSpeed)
                                ReportKeys.putVoiceInfo(this, voice.id, voice.name)
                            }, true, 1)
                        if (synthesizeSpeed < 2.2) {
                            val deviceInfo = JSONObject()
                            DeviceUtil.fillDeviceInfo(deviceInfo, context.applicationContext)
                            Logger2.w(TAG, "效率 too low, device info : $deviceInfo ")
                            ReportManager.getInstance().report(
                                pre + ReportKeys.LOW_EFFICIENCY, voice.id.toString(), (synthesizeSpeed * 1000).toLong(), JSONObject().apply {
                                    put("speed", voice.speed)
                                    put("time", Date().toString())
                                    put("synSpeed", synthesizeSpeed)
                                    put("deviceInfo", deviceInfo)
                                    ReportKeys.putVoiceInfo(this, voice.id, voice.name)
                                }, true, 1)
                        }
                    }
                })
                try {
                    // The same text is passed for both text arguments. A synchronous exception
                    // returns -2020 straight away without waiting.
                    engine!!.synthesize(voice.speed, voice.volume, content, content)
                } catch (t: Throwable) {
                    val stackTraceToString = t.stackTraceToString()
                    Logger2.e(TAG, "sougou synthesize exception : $stackTraceToString")
                    return TtsException2(
                        code = -2020,
                        msg = "sougou sdk synthesize failed, exception : $stackTraceToString"
                    )
                }
                // -2027 marks a loop exit that received no result from the channel, and the
                // mapping after the loop replaces it.
                var ex = TtsException2(code = -2027, msg = "unknown")
                var isInterrupt = Thread.currentThread().isInterrupted
                while (!isInterrupt && !stopped) {
                    // Each wait uses the next timeout that bufferTimeout yields, so the wait
                    // lengths can change from one round to the next.
                    val gear1 = bufferTimeout.next()
                    Logger2.i(TAG, "synthesize waitduration = $gear1")

                    val receive = channel.receive(gear1.toLong())

                    if (receive != null) {
                        if (!receive.isSuccess()) {
                            Logger2.w(TAG,
                                "synthesizeBySDK failed ,exception : $receive ,file : ${finalFile.absolutePath} ,content :'${content.abbreviateString()}'" +
                                        " , timeCost : ${SystemClock.uptimeMillis() - synStart}, voice : $voice")
                        }
                        ex = receive
                        break
                    } else {
                        // no result yet: give up when no new buffer arrived during the wait
                        val bufferCount = offSetSameCount.get()
                        // For example, if the first wait ends with 5 buffers, offset becomes 5. If
                        // the next wait ends with the count still at 5, the call fails with -2021
                        // and the engine is destroyed. If no buffer came during the first wait, it
                        // fails at once.
                        if (offset == bufferCount) {
                            Logger2.w(TAG,
                                "this=${this.hashCode()} synthesizeBySDK failed, no buffer update ,file is ${finalFile.absolutePath},fileLength now is ${finalFile.length()},content :'${
                                    content.abbreviateString()
                                }', timeCost : ${
                                    SystemClock.uptimeMillis() - synStart
                                },voice : $voice, bufferTimeout $bufferTimeout")
                            ex = TtsException2(code = -2021, msg = "SDK 单次合成超时，超时时间：$bufferTimeout ms")
                            destroy()
                            break
                        }
                        Logger2.d(TAG,
                            "buffer count changed , now : $bufferCount, last : $offset" +
                                    " , try await,file : ${finalFile.absolutePath}")
                        offset = bufferCount
                    }
                    isInterrupt = Thread.currentThread().isInterrupted
                }
                // Only a loop exit without a result is remapped: stopped takes priority and gives
                // -2001, then interruption gives -2023, and otherwise -2027 is returned.
                if (ex.code == -2027) {
                    ex = if (stopped) {
                        TtsException2(code = -2001, msg = "主动合成停止")
                    } else if (isInterrupt) {
                        Logger2.w(TAG, "thread interrupted")
                        TtsException2(code = -2023, msg = "线程被中断")
                    } else {
                        ex
                    }
                }
                return ex

            } finally {
                // The file is closed on every return path, including early errors and timeouts.
                raf?.closeQuietly()
            }
        }
    }

    /**
     * Turns the engine's init callbacks into a single boolean on the channel that synthesize2
     * waits on for at most 3000 ms.
     */
    class InitListener constructor(private val channel: ResultChannel<Boolean>) : SynthesizerInitListener {
        override fun onInitError() {
            Logger2.d(TAG, "onInitError")
            channel.send(false)
        }

        override fun onInitSuccess() {
            Logger2.d(TAG, "onInitSuccess")
            channel.send(true)
        }


    }

    companion object {

        private const val TAG = "SougouSDKImpl"

        // last created engine, released before a new one is initialised
        private var engineRef: WeakReference<TTSSynthesizerEngine>? = null
        /**
         * Shared id source: initEngine takes the next value, and destroy calls pass the current
         * value.
         */
        private val engineIdCounter = AtomicInteger(0)
    }


}
