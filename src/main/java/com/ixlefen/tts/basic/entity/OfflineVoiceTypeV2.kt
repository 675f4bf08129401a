package com.ixlefen.tts.basic.entity

import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.resouce.ResourceType
import java.io.File

/**
 * A voice whose model files are downloaded (a zip at url, unpacked into fileDir). It is present
 * when each of its speaker files is in the directory.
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

    override fun checkExists(dir: String): Boolean {
        val names = speakerFileNames
        if (names.isNullOrEmpty()) {
            return false
        }
        return names.all { File(dir, it).exists() }
    }

    override fun getFileDirPath(): String? = fileDir

    override fun getSpeakerFileName(): String? = speakerFileNames?.getOrNull(0)
}
