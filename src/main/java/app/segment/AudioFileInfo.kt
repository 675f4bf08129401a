/*
 * Holds the size, duration, bit rate, channel count, sample rate and sample width of one audio
 * file, plus a speed scale and trace id; only fileLength is volatile.
 */
package app.segment

/**
 * 音频文件信息，用于音频文件转码
 */
data class AudioFileInfo(
    /**
     * 文件总长度
     */
    @Volatile
    var fileLength: Long = 0,
    /**
     * 音频ms
     */
    var audioDurationMs: Long = 0,

    /**
     * bitRate
     */
    var bitRate: Int = -1,

    /**
     * 声道数，单声道 = 1，双声道 = 2，三声道 = 3。。。
     */
    var channelCount: Int = 1,

    /**
     * 采样率
     */
    var sampleRate: Int = 16000,

    /**
     * 采样宽度
     */
    var sampleWidth: Int = 16,
) {

    /**
     * 变速参数
     */
    var scale: Float = 2F

    /**
     * traceID
     */
    var traceId: String? = ""

    /**
     * Short keys keep log lines compact; scale and traceId are printed here although, as body
     * properties, data-class equals ignores them.
     */
    override fun toString(): String {
        return "af(" +
                "fl=$fileLength," +
                "ms=$audioDurationMs," +
                "br=$bitRate," +
                "cc=$channelCount," +
                "sr=$sampleRate," +
                "sw=$sampleWidth," +
                "sv=$scale," +
                "tid=$traceId" +
                ")"
    }
}
