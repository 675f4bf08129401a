package com.ixlefen.tts.basic.entity

import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.resouce.ResourceType
import com.ixlefen.tts.basic.util.Md5Util
import java.io.File

/**
 * A voice whose model files are downloaded (a zip at url, unpacked into fileDir) or ship with the
 * engine.
 */
class OfflineVoiceTypeV2(
    id: Int,
    identifier: String,
    name: String,
    desc: String,
    characterDuration: Int,
    speedBaseLine: Float,
    volumeBaseLine: Float,
    sdkType: String,
    genders: Genders,
    val fileDir: String,
    val speakerFileNames: List<String>?,
    val size: Long,
    override val md5: String,
    val url: String,
    loudness: Float
) : VoiceType(
    id, identifier, name, desc, characterDuration, speedBaseLine, sdkType, genders,
    volumeBaseLine = volumeBaseLine, loudness = loudness
), OfflineResource {

    override val resourceType: Int
        get() = ResourceType.VOICE_TYPE
    override val downloadUrl: String
        get() = url
    override val fileName: String
        get() = identifier
    override val fileLength: Long
        get() = size
    override val SDKType: String
        get() = sdkType
    override val cacheDir: String
        get() = fileDir

    /**
     * As the engine's other resources: with no expected md5 the voice counts as present (it ships
     * with the engine); otherwise the md5 of its files in dir must match.
     */
    override fun checkExists(dir: String): Boolean {
        if (md5.isEmpty()) {
            return true
        }
        val files = speakerFileNames.orEmpty().map { File(dir, it) }.filter { it.exists() }
        return files.isNotEmpty() && md5 == Md5Util.fileListMd5(files)
    }

    override fun getFileDirPath(): String? = fileDir

    override fun getSpeakerFileName(): String? = speakerFileNames?.getOrNull(0)
}
