/*
 * Base state for one synthesised text segment: its span within a chapter, audio file and metadata,
 * word timings, and a bit set of status flags. Subclasses supply getTag, which labels log output.
 * markError and addFlags only set bits, so this class never clears a flag; hasFlag tests them.
 */
package app.segment

import app.filelog.FileLogger
import app.filelog.Logger2
import com.ixlefen.tts.basic.cache.BaseAudioCache
import com.ixlefen.tts.basic.constant.AudioType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.DateFormatter
import exception.TtsException2
import java.io.File
import media.cache.BlockList

abstract class TtsSegment(
    val bookId: String = "",
    val chapterId: String = "",
    // 正文
    var segmentContent: String = "",
    // 原始文本长度
    var contentRawLength: Int = 0,
    // 起始位置
    var startCharOffset: Int = 0,
    // 播放开始的字符偏移量
    var playBeginCharOffset: Int = 0,
    // 播放开始的时间偏移量
    var playBeginTimeOffset: Long = 0,
) {

    /**
     * 音频数据真实长度
     */
    @Volatile
    var audioLength: Long = 0

    /**
     * 状态标记
     */
    @Volatile
    var flags: Long = 0


    /**
     * 合成错误
     */
    @Volatile
    var error: TtsException2 = TtsException2(code = 0)

    var speedFactor = 1f

    /**
     * source info
     */
    var sourceInfo: BlockList? = null
    var voiceType: VoiceType? = null
    var audioType: AudioType = AudioType.NONE
    var filePath: String = ""
    var wordTimings: List<SubtitleSentence> = arrayListOf()
    var audioFileInfo: AudioFileInfo = AudioFileInfo()
    var ready: Boolean = false

    var cacheKey: String = ""
    var bufferSize: Int = 50 * 1024 //默认50K
    var timeOffset = 0L

    abstract fun getTag(): String

    fun markError(error: TtsException2) {
        Logger2.e(getTag(), "add error flag")
        // FLAG_ERROR is ORed in alongside the stored error, so hasFlag(FLAG_ERROR) reports the
        // failure while other bits stay set.
        flags = flags or FLAG_ERROR
        this.error = error
    }

    fun addFlags(flag: Long) {
        this.flags = flags or flag
    }

    fun hasFlag(flag: Long): Boolean {
        // Every bit of the argument must be set: with flags 0x9, hasFlag(0x8) is true but
        // hasFlag(0xC) is false.
        return (flags and flag) == flag
    }

    override fun toString(): String {
        return "(df=${flags}, vt=${voiceType?.id})"
    }

    fun getPlaybackRate(): Float {
        // The default scale of 2 gives rate 1; scale 4 gives 0.5, and scale 0.25 would give 8,
        // clamped to 4.
        return (2f / this.audioFileInfo.scale).coerceIn(0.25f, 4f)
    }

    /**
     * 更新分段最后更新时间，便于清理可过期的缓存文件
     */
    fun updateLastModified() {
        // Only paths ending in stream get their timestamp changed; any other path returns at once.
        if (!filePath.endsWith("stream")) {
            return
        }
        val expireTime = BaseAudioCache.calculateExpiredTime(24 * 7f)
        val file = File(filePath)
        // The file's modification time is set to the value calculateExpiredTime returns, not to
        // the current time.
        file.setLastModified(expireTime)
        val expireTimeStr = DateFormatter.format(expireTime)
        Logger2.e(
            getTag(),
            "onDestroy: $filePath lastModifyTime=$expireTime, time=$expireTimeStr"
        )
        FileLogger.append(file, getTag(), "setTime")
    }

    companion object {
        const val FLAG_ERROR = 0x8L
    }
}
