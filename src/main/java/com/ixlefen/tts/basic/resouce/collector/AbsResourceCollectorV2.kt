/*
 * Fills its resource fields at construction from a versioned config cached under the resource
 * directory, falling back to the bundled asset named by jsonName, and then starts a background
 * fetch through initConfigProvider. A fetched config is written to the cache file only when its
 * platform, version, appId and areaId match this collector. It is never parsed into the fields
 * here, so only a later loadLocalConfig, which runs only from init, reads it. parseConfig is the
 * one parser for both local sources, and collectResources packages what it filled into a single
 * OfflineVoiceConfigV2.
 */
package com.ixlefen.tts.basic.resouce.collector

import android.content.Context
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.entity.Genders
import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import com.ixlefen.tts.basic.entity.OnlineVoiceType
import com.ixlefen.tts.basic.platform.EngineType
import com.ixlefen.tts.basic.platform.TextProvider
import com.ixlefen.tts.basic.resouce.OfflineVoiceConfigV2
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.TtsPathUtil
import app.filelog.FileLogger
import app.filelog.Logger2 as Logger
import loudness.LoudnessProvider
import tts.resource.FoundationResource
import tts.resource.SoResource
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Loads the resource config from the local cache or the assets, and refreshes the cached config in the background.
 */
abstract class AbsResourceCollectorV2(
    context: Context,
    private val extType: EngineType,
    protected val appId: String,
    protected val areaId: String,
    protected val resDir: String,
    // assets path
    protected val jsonName: String,
    protected val initConfigProvider: TextProvider,
    protected val loudnessProvider: LoudnessProvider
) : ResourceCollector {

    /**
     * Versioned cache name, for example version 3 with jsonName "config.json" gives
     * "v3_config.json", so a cache saved for another engine version is never loaded.
     */
    private val configFileName = "v${extType.version}_${jsonName}"

    /**
     * Parsed state: parseConfig assigns these fields and appends to the lists, and
     * collectResources reads them at call time.
     */
    var commonPackage: FoundationResource? = null
    protected var arm64So: SoResource? = null
    protected var armeabiSo: SoResource? = null
    var onlineVoiceTypes: ArrayList<OnlineVoiceType> = arrayListOf()
    var downloadVoiceTypes: ArrayList<OfflineVoiceTypeV2> = arrayListOf()
    var bundledVoiceTypes: ArrayList<OfflineVoiceTypeV2> = arrayListOf()

    /**
     * Runs after the property initializers above, so the lists already exist. Subclass fields are
     * not yet initialized when onOfflineVoiceTypeParsed is called from here.
     */
    init {
        try {
            loadLocalConfig(context)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The fetch starts on the IO dispatcher, so the constructor returns once the local config
        // is loaded.
        YwTtsScope.scope().launch(CoroutineDispatchers.io()) {
            try {
                requestConfig(context)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.error("ResourceCollector", "request config file failed requestConfig ${extType.extType}")
            }
        }
    }

    /**
     * Always returns exactly one config, even when nothing was parsed. Online and bundled voices
     * are left out; only voices marked needDownload are offered.
     */
    override fun collectResources(): List<OfflineVoiceConfigV2> {
        val list = ArrayList<OfflineVoiceConfigV2>()
        val resources = ArrayList<FoundationResource>()
        // common resource
        commonPackage?.let {
            resources.add(it)
        }
        val offlineVoices = ArrayList<OfflineVoiceTypeV2>()
        offlineVoices.addAll(downloadVoiceTypes)
        val soResources = ArrayList<SoResource>()
        // Only the so for the device ABI is added; if that entry is null the so list stays empty,
        // even when the other ABI was parsed.
        if (DeviceUtil.isArm64()) {
            Logger.info("ResourceCollector", "collect V8A ${extType.extType}")
            arm64So?.let { soResources.add(it) }
        } else {
            Logger.info("ResourceCollector", "collect V7A ${extType.extType}")
            armeabiSo?.let { soResources.add(it) }
        }
        list.add(
            OfflineVoiceConfigV2(
                extType.extType, resources,
                soResources,
                offlineVoices
            )
        )
        return list
    }

    /**
     * JSONObject throws on invalid text, and the exception leaves the fetchText callback.
     */
    private fun onConfigReceived(jsonText: String, resDir: String, configPath: File) : Boolean{
        val jsonObj = JSONObject(jsonText)
        val platformType = jsonObj.optInt("platform", 0)
        val appId = jsonObj.optString("appId", "")
        val areaId = jsonObj.optString("areaId", "")
        val version = jsonObj.optString("version", "")

        // All four fields must equal this collector's values; otherwise the text is dropped and
        // the cache file is left untouched.
        if (platformType == extType.supplierType && version == extType.version
            && this.appId == appId && this.areaId == areaId
        ) {
            saveConfig(jsonObj, resDir, configPath)
        }
        return false
    }

    /**
     * Called once per offline speaker during parsing, before the voice is added to a list, so
     * subclasses can fill its configInfo map; it also runs during base-class construction.
     */
    protected abstract fun onOfflineVoiceTypeParsed(configInfo: MutableMap<String, String>, offlineVoiceType: OfflineVoiceTypeV2)

    /**
     * Order is cache first, then the asset. A readable cache returns early; a missing cache falls
     * through; a cache that fails to parse clears the state and falls back to the asset.
     */
    private fun loadLocalConfig(context: Context) {
        try {
            val cacheDir = TtsPathUtil.getCacheDirPath(context, resDir)
            val configFile = File(cacheDir, configFileName)
            if (configFile.exists()) {
                // parseConfig closes this stream through use.
                parseConfig(context, FileInputStream(configFile))
                return
            }
        } catch (ex: Exception) {
            Logger.error("ResourceCollector", "find local config file failed ${ex.localizedMessage} ${extType.extType}")
            // parseConfig may have set some fields and appended some voices before it threw;
            // clearing them keeps the asset parse below from adding duplicates.
            commonPackage = null
            arm64So = null
            armeabiSo = null
            onlineVoiceTypes.clear()
            downloadVoiceTypes.clear()
            bundledVoiceTypes.clear()
        }
        try {
            val assets = context.assets
            val inputStream = assets.open(jsonName)
            parseConfig(context, inputStream)
        } catch (ex: FileNotFoundException) {
            Logger.info("ResourceCollector", "do not find local config file $jsonName")
        } catch (ex: Exception) {
            Logger.exception("ResourceCollector", ex)
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Sections missing from the JSON leave their
     * fields unchanged.
     */
    private fun parseConfig(context: Context, inputStream: InputStream) {
        inputStream.use {
            val start = System.currentTimeMillis()
            val bytes = it.readBytes()
            val jsonText = String(bytes, Charsets.UTF_8)
            val jsonObj = JSONObject(jsonText)

            val so = jsonObj.optJSONObject("so")
            // Each ABI file name gets its ABI folder prefixed, for example "libx.so" becomes
            // "arm64-v8a/libx.so".
            val arm64So = so?.optJSONObject("arm64_v8a")
            if (arm64So != null) {
                val fileNames = ArrayList<String>()
                val names = arm64So.optJSONArray("fileNames")
                if (names != null) {
                    for (i in 0 until names.length()) {
                        fileNames.add("arm64-v8a/${names.optString(i)}")
                    }
                }
                // Numeric and text fields missing from JSON take org.json defaults, such as 0 for
                // size.
                this.arm64So = SoResource(
                    "so",
                    TtsPathUtil.getCacheDirPath(context, resDir), extType.extType,
                    "arm64-v8a",
                    arm64So.optLong("size"),
                    arm64So.optString("md5"),
                    fileNames,
                    arm64So.optString("url"),
                )
            }
            val armeabiSo = so?.optJSONObject("armeabi_v7a")
            if (armeabiSo != null) {
                val fileNames = ArrayList<String>()
                val names = armeabiSo.optJSONArray("fileNames")
                if (names != null) {
                    for (i in 0 until names.length()) {
                        fileNames.add("armeabi-v7a/${names.optString(i)}")
                    }
                }
                this.armeabiSo = SoResource(
                    "so",
                    TtsPathUtil.getCacheDirPath(context, resDir),
                    extType.extType,
                    "armeabi-v7a",
                    armeabiSo.optLong("size"),
                    armeabiSo.optString("md5"),
                    fileNames,
                    armeabiSo.optString("url")
                )
            }
            // With dirName "voice/base" and file "a.dat" the entry is "voice/base/a.dat" and the
            // id is "common_voice_base"; without a dirName the file name is kept as is.
            val common = jsonObj.optJSONObject("common")
            val fileNames = ArrayList<String>()
            if (common != null) {
                val dirName = common.optString("dirName")
                val names = common.optJSONArray("fileNames")
                if (names != null) {
                    for (i in 0 until names.length()) {
                        val fileName = names.optString(i)
                        fileNames.add(if (dirName.isEmpty()) fileName else "$dirName/$fileName")
                    }
                }
                commonPackage = FoundationResource(
                    "基础包", TtsPathUtil.getCacheDirPath(context, resDir), extType.extType,
                    "common_${dirName.replace("/", "_")}",
                    common.optLong("size"),
                    common.optString("md5"),
                    fileNames,
                    common.optString("url")
                )
            }

            // non common
            val speakers = jsonObj.optJSONArray("speakers")
            // Null entries in the array are skipped.
            if (speakers != null) {
                for (i in 0 until speakers.length()) {
                    val speaker = speakers.optJSONObject(i)
                    if (speaker != null) {
                        val speakerType = speaker.optInt("type")
                        val identifier = speaker.optString("identifier")
                        val name = speaker.optString("name")
                        // A missing speed or volume makes optDouble return NaN, which is passed on
                        // as a float NaN.
                        val speed = speaker.optDouble("speed").toFloat()
                        val volume = speaker.optDouble("volume").toFloat()
                        // A loudness of "-14.5" is kept. A missing loudness, "0" or non-numeric
                        // text such as "abc" becomes 0, and the provider default for the speaker
                        // type is used instead.
                        var loudnessText = speaker.optString("loudness", "0")
                        var loudness = loudnessText.toFloatOrNull() ?: 0f
                        if (loudness == 0f) {
                            loudness = loudnessProvider.getDefaultLoudness(speakerType)
                        }
                        
                        val charDuration = speaker.optInt("charDuration")
                        val online = speaker.optBoolean("online")
                        val gender = speaker.optInt("gender")
                        val desc = speaker.optString("desc")
                        if (online) {
                            onlineVoiceTypes.add(
                                OnlineVoiceType(
                                    speakerType, identifier, name, desc,
                                    charDuration, speed, volume, extType.extType,
                                    Genders.fromValue(gender), true, loudness
                                )
                            )
                        } else {
                            // fileName comes first, then the fileNames entries: fileName "a" with
                            // fileNames ["b","c"] gives [a, b, c]. Unlike so and common files, no
                            // folder prefix is added.
                            val fileNames = ArrayList<String>()
                            if (speaker.has("fileName")) {
                                fileNames.add(speaker.optString("fileName"))
                            }
                            if (speaker.has("fileNames")) {
                                val names = speaker.optJSONArray("fileNames")
                                for (j in 0 until (names?.length() ?: 0)) {
                                    val fileName = names.optString(j)
                                    fileNames.add(fileName)
                                }
                            }
                            val offlineVoiceType = OfflineVoiceTypeV2(
                                speakerType, identifier, name, desc,
                                charDuration, speed, volume, extType.extType,
                                Genders.fromValue(gender),
                                TtsPathUtil.getCacheDirPath(context, resDir),
                                fileNames,
                                speaker.optLong("size"),
                                speaker.optString("md5"),
                                speaker.optString("url"),
                                loudness
                            )
                            onOfflineVoiceTypeParsed(offlineVoiceType.configInfo, offlineVoiceType)
                            // Only needDownload voices reach collectResources; the others are kept
                            // in bundledVoiceTypes.
                            if (speaker.optBoolean("needDownload")) {
                                downloadVoiceTypes.add(offlineVoiceType)
                            } else {
                                bundledVoiceTypes.add(offlineVoiceType)
                            }
                        }
                    }
                }
            }
            val cost = System.currentTimeMillis() - start
            Logger.info("ResourceCollector", "cost=$cost | json: ${jsonText.length} ${extType.extType}")
        }
    }

    /**
     * Null or empty fetched text is ignored, so the existing cache stays.
     */
    private fun requestConfig(context: Context) {
        val cacheDir = TtsPathUtil.getCacheDirPath(context, resDir)
        val configPath = File(cacheDir, configFileName)

        initConfigProvider.fetchText {
            if (!it.isNullOrEmpty()) {
                onConfigReceived(it, cacheDir, configPath)
            }
        }
    }

    /**
     * Here resDir is the cache directory passed from requestConfig and hides the property of the
     * same name. The re-serialized object is written, not the raw fetched text.
     */
    private fun saveConfig(jsonObj: JSONObject, resDir: String, configPath: File)  {
        val jsonText = jsonObj.toString()
        // The text is written to a temp file first, so the live config is replaced only by a
        // complete file.
        val tempFile = File(resDir, "temp_config.json")
        if (tempFile.exists()) {
            // delete
            FileLogger.append(tempFile,"ResourceCollector", "del")
            tempFile.delete()
        }
        tempFile.parentFile?.mkdirs()
        tempFile.createNewFile()
        FileLogger.append(tempFile,"ResourceCollector", "create")
        tempFile.writeText(jsonText)
        var deleteSuccess = true
        if (configPath.exists()) {
            FileLogger.append(configPath,"ResourceCollector", "del")
            deleteSuccess = configPath.delete()
        }
        // When the old config cannot be deleted, the temp file stays and the old config remains in
        // use.
        if (deleteSuccess) {
            FileLogger.append(tempFile,"ResourceCollector", "rename", configPath.name.takeLast(40))
            tempFile.renameTo(configPath)
        }
    }

    companion object
}
