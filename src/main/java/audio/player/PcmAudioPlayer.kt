/*
 * Plays decoded PCM audio: a decoder built from the PlayConfig fills a PcmDataBuffer, and a
 * self-rescheduling work step (handler message 6) moves buffered chunks into an AudioTrack-backed
 * sink. start() resets the player and calls prepareInternal, which builds the decoder and the sink
 * and wires the sink callbacks for completion, buffer data and position. startInternal then drives
 * doSomeWorkInternal, which reads, buffers and feeds until an end or error marker reaches the
 * sink. playState (2 paused, 3 playing, 4 stopped, 5 buffering) is shared by every path and gates
 * the loop. When decoding ends while position2 is more than 4000 ms past the last decoded chunk
 * and the config has n set, the player restarts and seeks 2000 ms further on for each attempt,
 * with at most 15 attempts per prepare().
 */
package audio.player

import app.audio.BaseAudioPlayer
import app.audio.BaseDecoderFactory
import app.audio.DefaultDecoderFactory
import app.common.AudioLogger
import app.common.FeatureSwitches
import com.ixlefen.media.audio.PcmSamples
import com.ixlefen.media.audio.PlayConfig
import com.ixlefen.media.audio.sink.AudioTrackSink
import com.ixlefen.media.audio.sink.ISink
import com.ixlefen.media.audio.sink.PcmDataBuffer
import processor.AudioProcessor
import source.DataSource2

/**
 * Every sink this player creates is given notifyBlockOnEnd. The base-class processor calls run
 * only when isPassThrough is true.
 */
class PcmAudioPlayer(
    private val decodeFactory: BaseDecoderFactory = DefaultDecoderFactory(),
    audioProcessors: List<AudioProcessor?>? = null,
    private var notifyBlockOnEnd: Boolean = false
) : BaseAudioPlayer(audioProcessors), app.audio.AudioDecoder.DecoderCallback {

    companion object {
    }

    private var playConfig: PlayConfig? = null
    /**
     * Holds decoded chunks plus end and error markers between the decoder read and the sink write;
     * stop and seek reset it, which drops pending markers as well.
     */
    private var dataBuffer: PcmDataBuffer = PcmDataBuffer(5000L)
    /**
     * Set by the sink's buffer callback and cleared by stopInternal; until it is true, the
     * buffer-block callback never calls dataBuffer.open().
     */
    private var bufferReady = false
    /**
     * -1 means no empty-buffer wait is being timed; see feedPlayerSink.
     */
    private var bufferingStartTime = -1L
    /**
     * Limits the play-delay log in doSomeWorkInternal to once per 5000 ms.
     */
    private var lastDelayLogTime = 0L

    private var decoder: app.audio.AudioDecoder? = null

    /**
     * Captured from the decoder in prepareInternal and rejected there if not positive;
     * onFormatChanged does not update them.
     */
    private var pcmChannels = 0
    private var pcmSampleRate = 0

    /**
     * Start time of the last chunk pushed into dataBuffer, or the target of the last seek;
     * compared with position2 to decide on a skip.
     */
    private var positionMs = 0L
    /**
     * Last skip target in ms, or -1 when there is none; each further skip adds 2000 to it, and
     * prepare() clears it.
     */
    private var skipTargetMs = -1L

    override fun start() {
        // Stopping first drops buffered data and swaps in fresh samples, then prepareInternal
        // builds the decoder and sink anew.
        resetInternal()
        prepareInternal()
    }

    override fun prepare(config: PlayConfig?) {
        // Also zeroes skipErrorCount, so each new config starts with a fresh allowance of 15
        // skips.
        setPlayConfigInternal(config)
        clearSkipTarget()
    }

    override fun onFormatChanged(channels: Int, sampleRate: Int) {
        // The sink, the buffer and the base class all take the new channel count and rate; a
        // missing sink is skipped.
        getExistedSink()?.init(channels, sampleRate)
        dataBuffer.config(channels, sampleRate)
        updateAudioFormat(channels, sampleRate)
    }

    override fun onPcmData(data: ByteArray?, length: Int, channels: Int, sampleRate: Int) {
        // 空实现，这个方法由AudioDecoder.DecoderCallback接口要求
    }

    override fun getPosition(): Int {
        decoder?.let {
            // Refreshes the base duration from the decoder as a side effect; position2 is then
            // truncated to Int.
            duration = it.duration
        }
        return position2.toInt()
    }


    override  fun getDuration2(): Int {
        decoder?.let {
            // Decoder duration truncated to Int, or 0 before a decoder exists.
            return it.duration.toInt()
        }
        return 0
    }


    /**
     * One step of the work loop. Most paths reschedule through postWorkDelay. The loop ends on a
     * wrong state, a missing decoder or sink, or an end or error marker delivered to the sink. A
     * skip leaves the next step to the posted restart.
     */
    override fun doSomeWorkInternal() {
        // 播放状态：2 暂停，3 播放，4 停止，5 缓冲
        if (playState != 3 &&
            playState != 5 ){
            AudioLogger.error("pcm_player","playState = $playState not do some work doSomeWorkInternal")
            return
        }

        // A missing decoder posts error 1008 to the main thread and stops the loop without
        // rescheduling.
        val decoder = decoder?:run{
            mainHandler.post { errorListener?.onError(this, 1008, 1008) }
            AudioLogger.error("pcm_player","decoder is null doSomeWorkInternal")
            return
        }
        // Without a sink the loop stops silently.
        val playerSink = getExistedSink() ?: return
        // More than 1000 ms is already queued in the sink, so the step backs off 500 ms instead of
        // decoding further and nudges the sink with notifyFeed.
        if (playerSink.playDelayTimeMs > 1000) {
            postWorkDelay(500)
            playerSink.notifyFeed()
            val now = System.currentTimeMillis()
            if (now - lastDelayLogTime > 5000) {
                AudioLogger.info("pcm_player", "playdelay = " + playerSink.playDelayTimeMs)
                lastDelayLogTime = now
            }
            AudioLogger.info("pcm_player", "playdelay = " + playerSink.playDelayTimeMs)
            return
        }

        // Each step first hands one buffered item to the sink; true means an end or error marker
        // was delivered, so the loop stops here.
        if (feedPlayerSink(playerSink)) {
            AudioLogger.info("pcm_player","samples is isEndData")
            return
        }
        // 缓冲中已有结束标记时，不再继续读取后续数据
        if (dataBuffer.endExist()) {
            postWorkDelay(0)
            AudioLogger.info("pcm_player","samples is endExist")
            return
        }

        // With over 10000 ms buffered, no new read happens; the step reschedules at once and only
        // keeps feeding the sink.
        if (dataBuffer.bufferedTimeMs > 1000 * 10) {
            // 10秒以上的数据
            postWorkDelay(0)
            AudioLogger.info("pcm_player","samples is ${dataBuffer.bufferedTimeMs}")
            return
        }

        // 读取pcm数据，结果：0 成功，1 结束，2 等待数据，其他为错误码
        val readResult = decoder.readSamples(samples)

        // Chunks read with status 2 (waiting) are not pushed, even if they carry bytes. Other
        // chunks are copied with copyNew, because the next readSamples call refills samples.
        if (samples.mPcmData != null && samples.mPcmData.isNotEmpty() && readResult != 2 ) {
            val pcmData = PcmDataBuffer.PcmSamplesData(samples.copyNew())
            dataBuffer.push(pcmData)
            positionMs = samples.mStartTimeMs
        }

        // Decoding ended. The player restarts further on instead of ending when the config has n
        // set, position2 is more than 4000 ms past the last decoded chunk, and fewer than 15 skips
        // were made. Example: positionMs 30000 and position2 35000 give a skip to 32000, and a
        // second skip goes to 34000.
        if (samples.isEnd || readResult == 1) {
            if (playConfig?.n != null &&
                position2 - positionMs > 4000 && canSkipMore()
            ) {
                DataSource2.counter += 1
                val skip = skipTargetMs.let {
                    if (skipTargetMs == -1L) {
                        positionMs + 2000
                    } else {
                        it + 2000
                    }.also {
                        skipTargetMs = it
                    }
                }
                // The restart runs later on the handler. stopInternal sets state 4, so
                // startInternal takes its stopped branch, starts the decoder and runs a step.
                // seekInternal then moves the decoder and the sink to the target.
                postToWorker {
                    AudioLogger.error("pcm_player", "skip onErrorTimes = $skipErrorCount $skip $position2")
                    stopInternal()
                    prepareInternal().takeIf { result -> result }?.apply {
                        startInternal()
                        seekInternal(skip)
                    }
                }
                // Counts skips against the limit of 15 checked by canSkipMore; only prepare()
                // resets it.
                skipErrorCount++
                AudioLogger.error("pcm_player", "skip onErrorTimes = $skipErrorCount $skip $position2")

            } else {
                // No skip: queue the end marker and try to deliver it now; if the sink took an
                // earlier data item instead, reschedule so the marker is reached later.
                dataBuffer.addEndFlag()
                AudioLogger.info("pcm_player","samples is addEndFlag")
                if (!feedPlayerSink(playerSink)) {
                    postWorkDelay(0)
                }
            }
            AudioLogger.info("pcm_player","samples is end")

        } else if (readResult == 2) {
            // The decoder is waiting for input: poll again at once if the buffer can already play,
            // otherwise after 100 ms.
            if (dataBuffer.canPlay()) {
                postWorkDelay(0)
            } else {
                postWorkDelay(100)
            }

        } else if (readResult != 0) {
            // Any other nonzero status is queued through addErrorFlag. When feedPlayerSink meets
            // an error item, it stops playback and posts onError with the item's code.
            dataBuffer.addErrorFlag(readResult)
            AudioLogger.error("pcm_player","samples is addErrorFlag")
            feedPlayerSink(playerSink)
            postWorkDelay(0)
        } else {
            postWorkDelay(0)
        }
    }

    override fun startInternal() {
        AudioLogger.debug( "startInternal")
        // From stopped: clear any pending step, start the decoder, take the wake lock and run a
        // step right away.
        if (playState == 4) {
            handler.removeMessages(6)
            decoder?.start()
            playState = 3
            updateWakeLock(true)
            doSomeWorkInternal()
        }

        // From paused: resume the sink and continue the loop. The first branch sets state 3, so at
        // most one branch runs per call, and any other state leaves the player untouched.
        if (playState == 2) {
            getExistedSink()?.play()
            handler.removeMessages(6)
            playState = 3
            doSomeWorkInternal()
        }
    }



    override fun pauseInternal() {
        // Removing message 6 halts the work loop; only a playing or buffering player moves to
        // state 2.
        handler.removeMessages(6)
        updateWakeLock(false)
        if (playState == 3 || playState == 5) {
            playState = 2
            getExistedSink()?.pause()
            AudioLogger.error("pcm_player","pauseInternal succ playState = $playState")
        } else {
            AudioLogger.error("pcm_player","pauseInternal fail playState = $playState")
        }
        // With fastPathEnabled, the sink gets a further pause call whenever the state is neither
        // playing nor buffering, which after the block above covers both of its outcomes.
        if (FeatureSwitches.fastPathEnabled) {
            if (playState != 3 && playState != 5) {
                getExistedSink()?.pause()
                AudioLogger.error("pcm_player","pauseInternal reset playState = $playState")
            }
        }
    }

    override fun stopInternal() {
        // Clears pending work, sets state 4 and drops buffered data and markers; the decoder and
        // sink are stopped but kept, so startInternal can restart them.
        handler.removeMessages(6)
        updateWakeLock(false)
        playState = 4
        decoder?.stop()
        getExistedSink()?.stop()
        dataBuffer.reset()
        bufferReady = false
    }

    override fun resetInternal() {
        // A fresh PcmSamples replaces the reused read target before stopping.
        samples = PcmSamples()
        stopInternal()
    }

    override fun releaseInternal() {
        // Sink and decoder are released and the handler thread quits, so queued work steps are no
        // longer processed; activeCount, held by the base class, drops by one.
        resetInternal()
        getExistedSink()?.release()
        setSink(null)
        decoder?.release()
        handlerThread.quit()

        activeCount -= 1
        AudioLogger.info("YWBaseAudioPlayer", "release HTC = $activeCount")
    }

    override fun seekInternal(seekTime: Long) {
        AudioLogger.error("pcm_player", "seekInternal $seekTime")
        AudioLogger.debug( "seekInternal $seekTime")
        // Pending steps are cancelled and the sink is flushed before the decoder and buffer move
        // to the target; positionMs takes the target before a new step starts reading.
        handler.removeMessages(6)
        getExistedSink()?.flush()
        getExistedSink()?.seek(seekTime)
        decoder?.seek(seekTime)
        dataBuffer.reset()
        positionMs = seekTime
        doSomeWorkInternal()
    }


    private fun prepareInternal(): Boolean {
        AudioLogger.debug( "prepareInternal")
        // Throws IllegalArgumentException when prepare() gave no config; any earlier decoder is
        // released before the new one is made.
        val dataSource = playConfig ?: throw IllegalArgumentException("dataSource null!")
        decoder?.release()  // 释放之前的解码器
        decoder = decodeFactory.createDecoder(dataSource)
        decoder?.apply {
            pcmChannels = channelCount
            pcmSampleRate = sampleRate
            // A decoder with a non-positive channel count or sample rate is rejected with an
            // exception rather than reported through the error listener.
            if (pcmChannels <= 0 || pcmSampleRate <= 0) {
                throw IllegalArgumentException("channel or sampleRate illegal ${pcmChannels}_$pcmSampleRate")
            }
            setCallback(this@PcmAudioPlayer)
            // Inside apply, the right-hand duration is the decoder's, copied into the player.
            this@PcmAudioPlayer.duration = duration

            // 获取或创建Sink
            val sink = getOrCreateSink()
            sink.let { playerSink ->
                playerSink.init(pcmChannels, pcmSampleRate)
                // The sink is started immediately, so it is already playing before any data is
                // fed.
                if (!playerSink.isPlayState()) {
                    playerSink.play()
                }

                // Completion from the sink ends playback with state 4 and the wake lock off; the
                // listener is read again on the main thread before onCompletion is called.
                playerSink.setPlayPcmComplete {
                    updateWakeLock(false)
                    playState = 4
                    completionListener?.let {
                        mainHandler.post {
                            completionListener?.onCompletion(this@PcmAudioPlayer)
                        }
                    }
                }



                // Each buffer the sink reports sets bufferReady and is passed on with its size to
                // audioDataListener.
                playerSink.setBufferCallback { byteBuffer, channels, sampleRate, rate ->
                    bufferReady = true

                    audioDataListener?.onAudioData(this@PcmAudioPlayer, byteBuffer, channels, sampleRate)

                    audioDataListener?.onBufferSize(this@PcmAudioPlayer, rate)
                }


                playerSink.setBufferBlock {
                    // Once a buffer has been reported, a block value above
                    // FeatureSwitches.bufferMs (200 by default) opens dataBuffer when
                    // autoBufferEnabled is on; the value goes to onPositionChanged either way.
                    if (bufferReady && it > FeatureSwitches.bufferMs && FeatureSwitches.autoBufferEnabled) {
                        dataBuffer.open()
                    }
                    audioDataListener?.onPositionChanged(this@PcmAudioPlayer, it)
                }

                // 通知准备完成
                preparedListener?.let { listener ->
                    mainHandler.post {
                        listener.onPrepared(this@PcmAudioPlayer)
                    }
                }
            }
            AudioLogger.error("pcm_player","prepareInternal succ")
        }?: run{
            // Reached only when the factory returned null: error 1009 is posted and false is
            // returned.
            AudioLogger.error("pcm_player","prepareInternal decoder is null")

            mainHandler.post { errorListener?.onError(this, 1009, 1009) }
        }
        // True only when a decoder was created; the skip restart in doSomeWorkInternal starts and
        // seeks only on true.
        return decoder != null
    }

    private fun getOrCreateSink(): ISink {
        // Reuses the sink the base class already holds; otherwise a new AudioTrackSink is
        // configured and registered with setSink before use.
        return getExistedSink() ?: AudioTrackSink().also {
            it.setNotifyBlockOnEnd(notifyBlockOnEnd)
            it.setWaitingForBufferRenderWhenPlayComplete(waitingForBufferRender)
            setSink(it)
        }
    }

    /**
     * Moves one item from dataBuffer to the sink per call. It returns true only when that item is
     * an end or error marker, which tells doSomeWorkInternal to stop its loop.
     */
    fun feedPlayerSink(playerSink: ISink): Boolean {

        dataBuffer.obtain()?.let { buffer ->
            when {
                buffer.isData -> {
                    val samples = buffer.pcmSamples
                    if (samples?.mPcmData != null) {
                        // When isPassThrough is true, the chunk goes through the base-class
                        // processor calls with a same-sized scratch array before writing.
                        // Otherwise the raw PCM is played as is, with mPlayLength set to its full
                        // size.
                        if (isPassThrough) {
                            val pcmData = obtainScratchBuffer(buffer.pcmSamples.mPcmData.size)
                            configureProcessors(buffer.pcmSamples, pcmData.size)
                            processSamples(buffer.pcmSamples, pcmData)


                            writeSamples(playerSink, buffer.pcmSamples)
                        } else {
                            buffer.pcmSamples.mPcmPlayData = buffer.pcmSamples.mPcmData

                            buffer.pcmSamples.mPlayLength = buffer.pcmSamples.mPcmPlayData.size

                            writeSamples(playerSink, buffer.pcmSamples)
                        }

                        // Delivering data returns the player from buffering (5) to playing (3).
                        playState = 3

                    }
                }
                buffer.isEnd -> {
                    // End marker: tell the sink no more data follows and return true.
                    playerSink.callEndFeed()
                    playerSink.notifyFeed()
                    AudioLogger.error("pcm_player", "samples is end")
                    return true
                }
                buffer.isError ->{
                    playerSink.notifyFeed()
                    // Error marker: state 4, with onError and the marker's code posted on the main
                    // thread.
                    playState = 4
                    errorListener?.let {
                        mainHandler.post {
                            it.onError(this@PcmAudioPlayer, buffer.code, buffer.code)
                        }
                    }
                    AudioLogger.error("pcm_player", "samples is error")
                    return true
                }
                else -> { }
            }

        } ?: run {
            // Nothing is ready, so the state becomes 5. The sink is nudged at most once per 50 ms
            // of empty polls. Example: an empty call at 1000 records the time, one at 1030 does
            // nothing, and one at 1060 calls notifyFeed and clears the timer.
            playState = 5
            val now = System.currentTimeMillis()
            if (bufferingStartTime < 0) {
                bufferingStartTime = now
            } else if (now - bufferingStartTime > 50) {
                playerSink.notifyFeed()
                bufferingStartTime = -1
                AudioLogger.info("pcm_player","samples is buffering")
            }
        }
        return false
    }

    /**
     * One array reused across chunks; it is reallocated only when the chunk size changes.
     */
    private var scratchBuffer: ByteArray? = null

    private fun obtainScratchBuffer(len: Int): ByteArray {
        if (scratchBuffer == null || scratchBuffer!!.size != len) {
            scratchBuffer = ByteArray(len)
        }
        return scratchBuffer!!
    }

    private fun writeSamples(playerSink: ISink, samples: PcmSamples) {
        samples.mPcmPlayData?.let { playData ->
            if(playData.isNotEmpty()){
                playerSink.playData(samples)
            }
        }
    }

    /**
     * Number of skip restarts since the last prepare().
     */
    private var skipErrorCount = 0

    private fun setPlayConfigInternal(playConfig: PlayConfig?) {
        this.playConfig = playConfig
        skipErrorCount = 0
    }

    private fun clearSkipTarget() {
        skipTargetMs = -1
    }

    private fun canSkipMore(): Boolean {
        // Allows at most 15 skips per prepare().
        return skipErrorCount < 15
    }

    // 消息 6 触发下一次 doSomeWorkInternal
    private fun postWorkDelay(nextWorkDelay: Long) {
        // Removing first leaves at most one pending message 6, so a later call replaces an earlier
        // delay instead of adding a second step.
        handler.removeMessages(6)
        handler.sendEmptyMessageDelayed(6, nextWorkDelay)
    }

    private fun postToWorker(runnable: Runnable) {
        // Runs on the same handler that carries message 6, after whatever it has already queued.
        handler.post(runnable)
    }
}
