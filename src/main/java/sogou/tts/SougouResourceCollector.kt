/*
 * Sets up the base resource collector with this engine's resource directory, config file and
 * loudness parser. It fills each parsed offline voice's config map with model and dictionary file
 * paths.
 */
package sogou.tts

import android.content.Context
import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import com.ixlefen.tts.basic.platform.EmptyTextProvider
import com.ixlefen.tts.basic.resouce.collector.AbsResourceCollectorV2
import sogou.parser.SougouResourceParser
import java.io.File

internal class SougouResourceCollector(
    context: Context,
    appid: String,
    areaId: String
) : AbsResourceCollectorV2(
    context,
    extType = SougouTtsPlayerExtension.platformInfo,
    appId = appid,
    areaId = areaId,
    resDir = "sougou_dir",
    jsonName = "sg_ext_config.json",
    initConfigProvider = EmptyTextProvider(),
    loudnessProvider = SougouResourceParser()
) {
    override fun onOfflineVoiceTypeParsed(
        configInfo: MutableMap<String, String>,
        offlineVoiceType: OfflineVoiceTypeV2
    ) {
        // Without a common package no paths can be built, so configInfo is left untouched.
        val commonPackage = commonPackage?: return
        // Index 0 of fileCheckList is used as both the text file and the splitter model, and index
        // 1 as the English dictionary, so the list needs at least two entries.
        val textFilePath = "${commonPackage.cacheDir}${File.separator}${commonPackage.fileCheckList[0]}"
        configInfo["TEXT_FILE_PATH"] = textFilePath
        // With no speaker file name the path ends in the bare separator, e.g. "dir/".
        configInfo["ACOUSTIC_FILE_PATH"] = "${offlineVoiceType.fileDir}${File.separator}${offlineVoiceType.speakerFileNames?.getOrNull(0)?:""}"
        configInfo["TTS_LANGUAGE"] = "zh-cmn-Hans-CN"
        configInfo["ENG_DICT_FILE"] = "${commonPackage.cacheDir}${File.separator}${commonPackage.fileCheckList[1]}"
        configInfo["SPLITER_LANGUAGE"] = "zh-cmn-Hans-CN"
        configInfo["SPLITER_MODEL_FILE"] = textFilePath
    }

    companion object
}
