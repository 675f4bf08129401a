/*
 * Stages decoded PCM samples before playback in two DurationLists. Pushed frames wait in
 * frameSavedData and are moved in one batch to frameFlushData, which obtain drains from the front.
 * A batch moves when the buffer is not open, when the saved audio reaches timeMs, or when an end
 * or error flag forces it, so calling open turns on pre-buffering. config must come first because
 * it sets the format used for durations and resets both lists.
 */
package com.ixlefen.media.audio.sink

import app.common.AudioLogger
import com.ixlefen.media.audio.PcmSamples
import com.ixlefen.tts.basic.util.AudioUtil

/**
 *   解码后data数据的暂存处
 */
internal class PcmDataBuffer(val timeMs: Long) {

    private var channels = 0
    private var sampleRate = 0
    private var frameSavedData =
        DurationList()

    private var frameFlushData =
        DurationList()


    /**
     * Checks only the tail of each list because addEndFlag and addErrorFlag append their flag
     * last. After obtain takes the flag off frameFlushData and frameSavedData is empty, this
     * reports false again.
     */
    fun endExist(): Boolean {
        if (frameFlushData.lastOrNull()?.isEnd() == true
            || frameFlushData.lastOrNull()?.isError() == true
            || frameSavedData.lastOrNull()?.isEnd() == true
            || frameSavedData.lastOrNull()?.isError() == true
        ) {
            return true
        }
        return false
    }

    fun addEndFlag() {
        AudioLogger.e(TAG, "addEndFlag")
        // Forcing the flush moves all pending data plus this flag, so the flag lands after every
        // earlier frame regardless of timeMs.
        frameSavedData.add(PcmSamplesData(pcmSamples = null, PcmSamplesData.FlagEnd))
        frameFlushData.addAll(flush(true))
    }

    fun addErrorFlag(decodeResult: Int) {
        AudioLogger.e(TAG, "addErrorFlag")
        frameSavedData.add(PcmSamplesData(pcmSamples = null, PcmSamplesData.FlagError, decodeResult))
        frameFlushData.addAll(flush(true))
    }


    private var open = false

    fun open() {
        if (!open) {
            AudioLogger.e(TAG, "open")
        }
        open = true
    }

    fun push(frameData: PcmSamplesData) {
        frameSavedData.add(frameData)
        frameFlushData.addAll(flush(false))
    }


    fun reset() {
        AudioLogger.info(TAG, "reset")
        open = false
        frameSavedData.clear()
        frameFlushData.clear()
    }

    fun config(channels: Int, sampleRate: Int) {
        this.channels = channels
        this.sampleRate = sampleRate
        frameSavedData.config(channels, sampleRate)
        frameFlushData.config(channels, sampleRate)
        reset()
    }

    private fun flush(force: Boolean): List<PcmSamplesData> {
        // Example with timeMs 200 and open set: a push worth 120 ms leaves 120 saved and nothing
        // is returned; a second one brings it to 240, so both frames move together. Before open,
        // every push passes straight through.
        if (force || !open || frameSavedData.mBufferedTimeMs >= timeMs) {
            val list = mutableListOf<PcmSamplesData>()
            // getAll returns a copy, so clearing frameSavedData on the next line does not empty
            // the returned list.
            list.addAll(frameSavedData.getAll())
            frameSavedData.clear()
            return list
        }
        return emptyList()
    }


    fun canPlay() = frameFlushData.isNotEmpty()

    /**
     * Counts both staged and ready audio; flag entries add nothing to either total.
     */
    fun getBufferedTimeMs() = frameSavedData.mBufferedTimeMs + frameFlushData.mBufferedTimeMs

    /**
     * 取PcmData
     * */
    fun obtain() = this.frameFlushData.removeFirstOrNull()


    /**
     * 解码data暂存
     * */
    data class PcmSamplesData(
        val pcmSamples: PcmSamples?,
        val bufferFlag: Int = FlagData,
        val code: Int = 0
    ) {
        fun isData() = bufferFlag == FlagData
        fun isEnd() = bufferFlag == FlagEnd
        fun isError() = bufferFlag == FlagError

        companion object {
            const val FlagData = 1 //数据标志
            const val FlagEnd = 2 //结束标志
            const val FlagError = 3 //错误标志

        }
    }


    /**
     * PcmData临时存储管理
     * */
    class DurationList {
        private var arrays = mutableListOf<PcmSamplesData>()

        private var mBufferedByteLen = 0L
        var mBufferedTimeMs = 0L

        //默认
        private var sampleRate = 16000
        private var channels = 1

        fun config(channels: Int, sampleRate: Int) {
            this.channels = channels
            this.sampleRate = sampleRate

        }

        fun add(element: PcmSamplesData): Boolean {
            // Flag entries carry no samples and add 0 bytes. The duration is recomputed from the
            // byte total rather than summed, using the current channels and sampleRate.
            mBufferedByteLen += element.pcmSamples?.mPcmData?.size?.toLong() ?: 0L
            mBufferedTimeMs = AudioUtil.calcDuration(
                mBufferedByteLen,
                this.sampleRate,
                16,
                this.channels
            )
            return arrays.add(element)
        }

        fun addAll(elements: List<PcmSamplesData>) {
            elements.forEach {
                add(it)
            }

        }

        fun lastOrNull(): PcmSamplesData? {
            return arrays.lastOrNull()
        }


        fun clear() {
            arrays.clear()
            mBufferedByteLen = 0L
            mBufferedTimeMs = 0L
        }


        fun removeFirstOrNull(): PcmSamplesData? {
            val first = arrays.removeFirstOrNull()
            val pcmData = first?.pcmSamples?.mPcmData
            // Only data entries change the totals, mirroring add.
            if (pcmData != null) {
                mBufferedByteLen -= pcmData.size.toLong()
                mBufferedTimeMs = AudioUtil.calcDuration(
                    mBufferedByteLen,
                    sampleRate,
                    16,
                    this.channels
                )
            }
            return first
        }

        fun getAll() = ArrayList(arrays)

        fun isNotEmpty() = arrays.isNotEmpty()

    }

    companion object {
        private const val TAG = "PcmDataBuffer"
    }


}
