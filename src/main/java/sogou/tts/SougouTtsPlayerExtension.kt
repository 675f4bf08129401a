/*
 * Connects the offline engine to the TTS platform. init builds the resource collector and a
 * guarantor around it, and prepareEngine loads native libraries unless PreHeatState.preHeated is
 * already set. onSpeakerLoaded writes the same config keys into each voice as
 * SougouResourceCollector does. The player is reported available only after a successful preheat.
 */
package sogou.tts

import android.content.Context
import app.content.decrypt.ContentDecrypt
import speaker.DataLoader
import app.event3.ReportKeys
import app.player.SougouExtensionPlayer
import com.evrovan.speech.tts.core.TTSSynthesizerEngine
import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import com.ixlefen.tts.basic.platform.AbsTtsPlayerExtensionV2
import com.ixlefen.tts.basic.platform.EngineType
import com.ixlefen.tts.basic.platform.TtsPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.ResourceGuarantorV2
import com.ixlefen.tts.basic.util.TtsPathUtil
import app.preheat.PreHeatState
import sogou.model.DataItem
import app.params.InitParams
import java.io.File

internal class SougouTtsPlayerExtension(
    override var context: Context,
    private val initParams: InitParams,
    override val speakerDataSource: DataLoader<DataItem>,
    private val contentDecrypt: ContentDecrypt,
) : AbsTtsPlayerExtensionV2<DataItem>(context, platformId, ReportKeys.SG_OFFLINE, speakerDataSource) {

    /**
     * The collector is assigned first because the guarantor is built from it.
     */
    init {
        buildInResourceCollector = SougouResourceCollector(
            context,
            initParams.appId,
            initParams.areaId
        )
        resourceGuarantor = ResourceGuarantorV2(
            ReportKeys.SG_OFFLINE,
            buildInResourceCollector = buildInResourceCollector
        )
    }

    override fun prepareEngine() {
        // PreHeatState is shared, so a successful preheat from any instance skips this. After a
        // failure it stays false, and the next call retries.
        if (PreHeatState.preHeated) {
            return
        }
        // Libraries come from the ABI cache path under the same "sougou_dir" that the collector
        // uses as its resDir.
        SougouPreHeatHandler(TtsPathUtil.getAbiCacheDirPath(context, "sougou_dir")).also {
            TTSSynthesizerEngine.preHeat(it)
            PreHeatState.preHeated = !it.preHeatFailed
        }
    }

    override fun onSpeakerLoaded(it: DataItem, voiceType: VoiceType) {
        val spkFileName = it.speakerFile
        // A missing commonPackage leaves both the text and the dictionary paths as empty strings,
        // whereas the collector skips writing entirely in that case.
        val textFilePath = buildInResourceCollector.commonPackage?.let {
            "${it.cacheDir}${File.separator}${it.fileCheckList[0]}"
        } ?: ""

        val engDictFile: String = buildInResourceCollector.commonPackage?.let {
            "${it.cacheDir}${File.separator}${it.fileCheckList[1]}"
        } ?: ""
        voiceType.configInfo["TEXT_FILE_PATH"] = textFilePath
        // Only offline voices get an acoustic file path, and other voice types keep any
        // ACOUSTIC_FILE_PATH they already had.
        if (voiceType is OfflineVoiceTypeV2) {
            voiceType.configInfo["ACOUSTIC_FILE_PATH"] =
                "${voiceType.fileDir}${File.separator}${voiceType.getSpeakerFileName()}"
        }
        voiceType.configInfo["TTS_LANGUAGE"] = "zh-cmn-Hans-CN"
        voiceType.configInfo["ENG_DICT_FILE"] = engDictFile
        voiceType.configInfo["SPLITER_LANGUAGE"] = "zh-cmn-Hans-CN"
        voiceType.configInfo["SPLITER_MODEL_FILE"] = textFilePath
    }

    override fun isPlayerAvailable() = PreHeatState.preHeated

    /**
     * This is a getter, so every read builds a new SougouExtensionPlayer.
     */
    override val player: TtsPlayer get() {
        return SougouExtensionPlayer(context, initParams, contentDecrypt)
    }
    fun getCachedSpeakerList() = speakerDataSource


    companion object {
        val platformInfo = EngineType(2, "SougouTts", "1", "搜狗实时合成")
        val platformId = platformInfo.extType
    }
}
