/*
 * Loads each named native library from a cache directory and stops at the first failure, recording
 * it in preHeatFailed for SougouTtsPlayerExtension to read.
 */
package sogou.tts

import app.filelog.Logger2
import com.evrovan.speech.tts.core.TTSSynthesizerEngine
import java.io.File

internal class SougouPreHeatHandler(private val cacheDir: String) : TTSSynthesizerEngine.PreHeatHandler {
    /**
     * Only ever set to true, so it stays false when every library loads.
     */
    var preHeatFailed: Boolean = false

    override fun preHeat(libs: Array<out String>?): Boolean {
        if (libs.isNullOrEmpty()) {
            Logger2.i("SougouExtension", "preHeat libs is null or empty")
            preHeatFailed = true
            return false
        }
        for (lib in libs) {
            val filePath = "$cacheDir${File.separator}$lib"
            // Throwable is caught because load failures arrive as Errors such as
            // UnsatisfiedLinkError, not as Exceptions.
            try {
                System.load(filePath)
            } catch (ex: Throwable) {
                Logger2.i("SougouExtension", "preHeat libs $lib exception : $ex")
                preHeatFailed = true
                return false
            }
        }
        return true
    }
}
