/*
 * Player factory that releases its cache directory once when constructed, then builds a new
 * synthesis player on every createPlayer call. All players share the same cacheDir, PreloadCache
 * and ContentDecrypt, while each gets its own SDK instance and queue.
 */
package app.tts.preload

import android.content.Context
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.CacheUtil
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.TtsPathUtil
import com.ixlefen.tts.basic.util.ThresholdQueue
import com.ixlefen.tts.sougou.sdk.SougouSDKImpl
import app.content.decrypt.ContentDecrypt
import app.sougou.Segment
import sougou.SougouSynthesize
import tts.synthesis.PlayerFactory
import tts.synthesis.SegmentPlayer

class SougouVoiceProvider(
    private val context: Context,
    private val cacheDir: String,
    private val preloadCache: PreloadCache,
    private val contentDecrypt: ContentDecrypt,
): PlayerFactory<Segment> {

    init {
       CacheUtil.releaseCache(cacheDir)
    }

    override fun createPlayer(voiceType: VoiceType?): SegmentPlayer<Segment> {
        // 任一已知设备等级为 6 秒，等级未知时为 8 秒
        val timeOut = when (DeviceUtil.getDeviceLevel(context)) {
            DeviceUtil.LEVEL.BEST,
            DeviceUtil.LEVEL.HIGH,
            DeviceUtil.LEVEL.MIDDLE,
            DeviceUtil.LEVEL.LOW,
            DeviceUtil.LEVEL.BAD -> {
                6 * 1000L
            }
            else -> 8 * 1000L
        }
        // Per-ABI library directory from TtsPathUtil, passed with the ContentDecrypt into the
        // player's SDK instance.
        val minimalArmLibDir = TtsPathUtil.getAbiCacheDirPath(context, "sougou_dir")
        // The queue starts empty and receives the chosen timeout as an Int, 6000 or 8000.
        return SougouSynthesize(
            context,
            SougouSDKImpl(context, minimalArmLibDir, contentDecrypt),
            cacheDir,
            preloadCache,
            ThresholdQueue(ArrayList(), timeOut.toInt())
        )
    }
}
