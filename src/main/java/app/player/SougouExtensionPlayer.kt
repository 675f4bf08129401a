/*
 * Builds a player whose controller caches under the init params' root directory. It keeps the
 * shared PreHeatState play timeout in step with the configured value, applying it at construction
 * and after every voice change.
 */
package app.player

import android.content.Context
import app.build.RealtimeFlag
import app.content.decrypt.ContentDecrypt
import app.sougou.SougouTtsController
import app.filelog.Logger2
import app.tts.preload.PreloadCache
import com.ixlefen.tts.basic.play.AbstractTtsPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import app.preheat.PreHeatState
import app.params.InitParams

class SougouExtensionPlayer(context: Context,
                            val initParams: InitParams,
                            val contentDecrypt: ContentDecrypt
                           ) : AbstractTtsPlayer() {
    init {
        applyTimeoutConfig(initParams)
        // The cache folder name depends on a runtime flag, so the two choices use separate
        // folders.
        val path = if (RealtimeFlag.shouldUseFreshCacheRoot()) {
            "${initParams.getRootDir()}/sougou_cache"
        } else {
            "${initParams.getRootDir()}/sougou_cache2"
        }
        baseTtsController = SougouTtsController(context,initParams,this,path, PreloadCache(path),contentDecrypt)
    }

    override fun setVoice(voice: VoiceType) {
        super.setVoice(voice)
        // This runs after super.setVoice so the shared timeout matches the configuration again.
        applyTimeoutConfig(initParams)
    }

    fun applyTimeoutConfig(initParams: InitParams) {
        // The value is clamped, so with example bounds of 5..30, a configured 500 is stored as 30.
        PreHeatState.playTimeout = initParams.getTimeoutConfig().getPlayTimeout().coerceIn(PreHeatState.minTimeout, PreHeatState.maxTimeout)
        Logger2.e("SougouExtensionPlayer", "config play timeout in ${PreHeatState.playTimeout} seconds")
    }

    companion object
}
