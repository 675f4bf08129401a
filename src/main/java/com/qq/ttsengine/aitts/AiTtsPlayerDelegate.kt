/*
 * Plays text through an AI speech adapter created at runtime from a downloaded dex file, plugging
 * it into the shared player base class and receiving its callbacks. The companion object holds
 * process-wide state: the class loader, which is built once and then reused; the voice list,
 * filled from a fetched JSON array or from two built-in voices; and a LiveData flag that becomes
 * true once that list is ready. Each instance observes the flag. initEngine(callback) starts the
 * voice fetch, and the flag turning true then calls initEngine(), which configures and starts the
 * adapter. Sentences are spoken one at a time, and speechNext posts a main-thread message that
 * calls play again only while the state code is 2 or 4.
 */
package com.qq.ttsengine.aitts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import account.AccountUtils
import plugin.config.PluginPrefs
import app.config7.ReaderConfig
import tts.facade.SpeakShowHandler
import speech.TtsSpeakParams
import ttshost.TtsStateHost
import voice.TtsVoice
import ttsstate.EngineInitListener
import ttsutil.DeviceAbi
import ttsutil.FileUtils
import ttsutil.SpeakerUtils

import com.qq.reader.common.monitor.RdmServiceHelper
import com.qq.reader.common.utils.AppVersion
import com.qq.reader.common.utils.CommonUtility
import com.qq.reader.core.BaseApplication
import com.qq.reader.core.readertask.TaskScheduler
import com.qq.reader.core.readertask.tasks.ReaderIOTask
import com.qq.ttsengine.BaseTtsPlayer
import com.qq.reader.audiobook.player.core.AudioServiceHelper
import com.qq.ttsengine.TtsListener
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.feedback.eup.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import com.ixlefen.wxttsplugin.TTSVoiceTypeRequester
import com.ixlefen.wxttsplugin.WXTTSAdapter
import com.ixlefen.wxttsplugin.WXTTSCallback

import dalvik.system.DexClassLoader

import java.io.File

import kotlin.jvm.JvmStatic

import org.json.JSONArray

/**
 * Passes itself as the last argument of the adapter's init, so speech events come back through the
 * WXTTSCallback overrides below.
 */
class AiTtsPlayerDelegate(context:Context?,listener: TtsListener): BaseTtsPlayer(context), WXTTSCallback {
   /**
    * Created once in init through loadInstance. It is null when the dex, the class or the cast
    * fails; then initEngine sets state 0, and pause and resume return at once.
    */
   private val ttsAdapter:com.ixlefen.wxttsplugin.WXTTSAdapter?
    private var speakIndex = -1
    /**
     * Bound to the main looper, so play reached through speechNext runs on the main thread
     * whatever thread the finish callback came from.
     */
    private val handler: Handler

    /**
     * Shared by every instance in the process, so the loader, the voices and the mode survive
     * destroy and are seen by the next player.
     */
    companion object{
        /**
         * Replaced as a whole by saveVoices or setDefaultVoices. getVoicesByLineModel returns this
         * very list, not a copy, in mode 0.
         */
        private val voiceList:MutableList<TtsVoice> = mutableListOf()
        /**
         * Reset to false by each constructor. It is set to true with postValue from either the IO
         * task or initEngine(callback), and each observer then runs initEngine().
         */
        private val voiceReadyLiveData = MutableLiveData<Boolean>()
        /**选择模型，默认 0*/
        private var lineModel = 0
        /**
         * Built only while null, so every later loadInstance call reuses the first loader even if
         * the dex on disk changes.
         */
        private var dexClassLoader: DexClassLoader? = null

        /**
         * 上报信息
         */
        private fun reportRdm(event: String, params: Map<*,*>) {
            // Converts every key and value with toString, so a null value is sent as the text
            // "null".
            RdmServiceHelper.stat(event, params.entries.associate { it.key.toString() to it.value.toString() })
        }

        /**
         * 加载实例
         */
        @Synchronized
        private fun loadInstance(className: String): Any? {
            // The method is synchronized on the companion, so the constructor and the IO task
            // cannot build two loaders at the same time.
            try {
                val taskCachePath: String? = AiTtsStorage.getDexCacheDir()
                taskCachePath?.let {
                    FileUtils.setEnvironment(File(it))
                }
                // If the dex is missing but the zip exists, the zip is unpacked first. Because
                // exists() is checked again below, a dex unpacked here is loaded in this same
                // call.
                val dexFile = File(AiTtsPathHelper.getDexPath(),)
                if(!dexFile.exists()){
                    val zip = File( AiTtsPathHelper.getZipPath())
                    if (zip.exists()) {
                        Log.i("TtsFacade.AiTtsPlayerDelegate", "newInstance | zip exist")
                        ClickUtils.unzip()
                    } else {
                        Log.i("TtsFacade.AiTtsPlayerDelegate", "newInstance | zip not exist")
                    }
                }else{
                    Log.i("TtsFacade.AiTtsPlayerDelegate", "newInstance | dex exist")
                }

                // The native library directory is chosen by ABI. soPath stays null when that
                // directory does not exist, so the loader then gets no native search path.
                val libFile = File( AiTtsPathHelper.getSoPath(if (DeviceAbi.is64Bit()) "arm64-v8a" else "armeabi-v7a"))
                val soPath: String?
                soPath = if (libFile.exists()) {
                    libFile.absolutePath
                } else {
                    null
                }
                // The length check (more than 10 bytes) keeps an empty or cut-off file from
                // reaching the loader. The file is made read-only because recent Android releases
                // refuse writable dex files for dynamic loading.
                if (null == dexClassLoader && dexFile.exists()&& dexFile.length()>10) {
                    dexFile.setReadOnly()
                    dexClassLoader = DexClassLoader(
                        dexFile.absolutePath,
                        taskCachePath,
                        soPath,
                        BaseApplication.getInstance().applicationContext?.classLoader
                    )
                    Log.i(
                        "TtsFacade.AiTtsPlayerDelegate",
                        "newInstance | loader create, dex = ${dexFile.absolutePath}, cacheDir = $taskCachePath, soPath = $soPath"
                    )
                }
                if (null != dexClassLoader) {
                    val cls = dexClassLoader?.loadClass(className)
                    Log.i("TtsFacade.AiTtsPlayerDelegate", "newInstance | load class $className", true)
                    // newInstance needs a public no-argument constructor. The method returns null
                    // when no loader could be built.
                    return cls?.newInstance()
                }
            } catch (e: ClassNotFoundException) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "newInstance | error = ${e.message}")
                uninstall()
            } catch (e: Throwable) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "newInstance | error = ${e.message}")
                uninstall()
            }
            return null
        }
        /**
         * 请求音色列表
         */
        @JvmStatic
        fun requestTtsVoices(bid:String?) {
            // An early return leaves the ready flag false, so the observer never starts initEngine
            // for this request.
            if (!SpeakerUtils.supportAiTts || TextUtils.isEmpty(bid)) {
                Log.i("TtsFacade.AiTtsPlayerDelegate", "requestTtsVoices | ${if (SpeakerUtils.supportAiTts) "" else "not support ai tts"}" +
                        "${if (TextUtils.isEmpty(bid)) ", bid is null or empty" else ""}",true)
                return
            }
            Log.i(
                "TtsFacade.AiTtsPlayerDelegate",
                "requestTtsVoices，" +
                        " \nbid:$bid" +
                        "\nAppId:YOUR_APP_ID" +
                        "\nAreaId:1" +
                        "\nQIMEI:${CommonUtility.getLoginUserName()}" +
                        "\nguid:${AccountUtils.getLoginUIN()}"
            )
            // The plugin load and the fetch run on the IO scheduler. The result reaches the main
            // thread only through postValue.
            TaskScheduler.getInstance().addTask(object : ReaderIOTask() {
                override fun run() {
                    super.run()
                    try {
                        // If no instance can be loaded, or it is not a TTSVoiceTypeRequester,
                        // nothing is posted and the flag stays false.
                        loadInstance("com.ixlefen.wxttsplugin.TTSVoiceTypeRequesterImp")?.let {
                            if (it is TTSVoiceTypeRequester) {
                                val jsonArray = (it as TTSVoiceTypeRequester).requestVoices(
                                    BaseApplication.getInstance().applicationContext,
                                    bid,
                                    "YOUR_APP_ID",
                                    "1",
                                    CommonUtility.getLoginUserName(),
                                    AccountUtils.getLoginUIN()
                                )
                                Log.i(
                                    "TtsFacade.AiTtsPlayerDelegate",
                                    "拉取的音色_jsonArray:$jsonArray"
                                )
                                // A null, empty or "[]" result installs the two default voices. A
                                // string that is not a JSON array makes JSONArray throw here; that
                                // is caught below, and the flag is not posted.
                                if (TextUtils.isEmpty(jsonArray) || JSONArray(jsonArray).length() <= 0) {
                                    setDefaultVoices()
                                } else {
                                    saveVoices(bid!!, jsonArray)
                                }
                                // Posted in both branches. saveVoices catches its own errors, so
                                // the flag can become true with a list that is only partly filled.
                                voiceReadyLiveData.postValue(true)
                            }
                        }
                    } catch (e: AbstractMethodError) {
                        Log.e("TtsFacade.AiTtsPlayerDelegate", "requestTtsVoices | bid = $bid, error = ${e.message}", true)
                        CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
                    } catch (e: Throwable) {
                        Log.e("TtsFacade.AiTtsPlayerDelegate", "requestTtsVoices | bid = $bid, error = ${e.message}", true)
                        CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
                    }
                }
            })
        }

        /**
         * Each array element gives a voice: its "type" field becomes the identifier and its "name"
         * field the name. For example, {"name":"a","type":"-200"} gives identifier "-200" with
         * name "a".
         */
        private fun saveVoices(bid: String, voice: String) {
            Log.i("TtsFacade.AiTtsPlayerDelegate", "saveVoice_bid:" + bid + "  voice:" + voice);
            try {
                // The raw JSON is stored under a per-bid key before parsing, so it is kept even
                // when parsing fails partway.
                MMKV.defaultMMKV().putString("ai_tts_voice_$bid", voice)
                voiceList.clear()
                val jsonArray = JSONArray(voice)
                val len:Int= jsonArray.length()
                // An element that is not an object makes optJSONObject return null, so the next
                // call throws. The catch below then keeps only the voices added before that
                // element.
                for(i in 0 until  len){
                    val jsonObject=jsonArray.optJSONObject(i)
                    val v=TtsVoice().apply {
                        // Type 2 is the only type setVoice accepts. A voice with any other type
                        // is rejected there.
                        type=2
                        name=jsonObject.optString("name")
                        identifier=jsonObject.optString("type")
                    }
                    // Identifiers "300" and "400" get fixed display labels in place of the fetched
                    // name. All other identifiers keep the name from the JSON.
                    if(!TextUtils.isEmpty(v.identifier)){
                        if(v.identifier.equals("300")){
                            v.name="情感男声"
                        }
                        if(v.identifier.equals("400")){
                            v.name="情感女声"
                        }
                    }
                    voiceList.add(v)
                }

            } catch (e: Exception) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "saveVoice | error :" + e.message)
            }
        }

        /**
         * Both default voices have negative identifiers (-100 and -200), which are the only kind
         * getVoicesByLineModel keeps when the mode is not 0.
         */
        private fun setDefaultVoices(){
            voiceList.clear()
            voiceList.add(TtsVoice().apply {
                identifier="-100"
                name="普通男声"
                type=2
            })
            voiceList.add(TtsVoice().apply {
                identifier="-200"
                name="普通女声"
                type=2
            })
        }
        /** 检测故障，卸载！ */
        private fun uninstall() {
            if (null != dexClassLoader) {
                SpeakerUtils.unableCurRuntime = true
                Log.i("TtsFacade.AiTtsPlayerDelegate", "uninstall | SpeakerUtils.unableCurRuntime = true")
            }
            ClickUtils.delete()
        }
    }

    /**
     * Kept as a field so destroy can remove this exact observer. The `!!` holds because this file
     * posts only true or false.
     */
    private val stateObserver = Observer<Boolean> { isInstall -> onInstalledStateChanged(isInstall!!) }

    /**
     * Runs in order: the listener is set, then the adapter is loaded on the calling thread, then
     * the flag is reset. Setting .value needs the main thread, so the constructor must run there.
     */
    init {
        mListener=listener
        ttsAdapter=loadInstance("com.ixlefen.wxttsplugin.WxTtsAgent") as WXTTSAdapter?
        mShowHandler=SpeakShowHandler(listener)
        voiceReadyLiveData.value=false
        // observeForever delivers the false just set right away, which does nothing. Only a later
        // true starts initEngine.
        voiceReadyLiveData.observeForever(stateObserver)
        handler=object :Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                when(msg.what){
                    // 继续播放下一句
                    200010->{
                        val s = mCurState.stateCode
                        // Any state other than 2 or 4 at delivery time drops the message, so a
                        // pause between posting and handling stops the chain.
                        if (s == 2 || s == 4) {
                            play()
                        }
                    }
                    // 播放出错
                    200011->mListener?.error(msg.what)
                }
            }
        }
    }

    /**
     * Only true starts the engine, so the false from each constructor's reset is ignored.
     */
    private fun onInstalledStateChanged(isInstall: Boolean) {
        if (isInstall) {
            Log.i("TtsFacade.AiTtsPlayerDelegate", "收到变化广播，启动initEngine")
            initEngine()
        }
    }

    override fun destroy() {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "destroy", true)
        try {
            // The observer is removed from the shared LiveData before the adapter is released. A
            // failure in release is caught and only logged.
            voiceReadyLiveData.removeObserver(stateObserver)
            ttsAdapter?.release()
        }catch (e: Exception){
            Log.e("TtsFacade.AiTtsPlayerDelegate", "destroy | error = ${e.message}", true)
            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
        }
        // Cleared even when release threw, because the catch above does not return.
        mDataSatisfied=false
    }

    fun getCurSentence(): TtsSpeakParams? {
        return mShowHandler?.currentSentence
    }

    /**
     * Runs once the voices are ready, either from the observer or from the base class. It reports
     * success only through mEngineInited and changeState(2).
     */
    override fun initEngine() {
        if (null != ttsAdapter) {
            try {
                Log.i("TtsFacade.AiTtsPlayerDelegate", "initEngine: start", true)
                BuglyLog.i(
                    "TtsFacade.AiTtsPlayerDelegate",
                    "initEngine\nclient_version:15.63.0.300\ntts_version:$ttsVersion"
                )
                val loginInfoBase = AiTtsLoginHelper.getLoginInfo()
                val ywKey = if (null != loginInfoBase) loginInfoBase.ywKey else null
                val loginUin = if (null != loginInfoBase) loginInfoBase.loginUin else null
                val logger = AiTtsLogImpl()
                ttsAdapter?.setLogImp(logger)
                // A Throwable from setTtsRdm, such as a method missing from the loaded class, is
                // only logged so that init still goes on.
                try {
                    ttsAdapter?.setTtsRdm { event, params ->
                        reportRdm(event, params)
                    }
                } catch (e: Throwable) {
                    Log.w("TtsFacade.AiTtsPlayerDelegate", "initEngine | ignore error = ${e.message}", true)
                }
                // soPath stays empty when the storage directory exists and has files. It is set to
                // the plugin's own path only when the directory is missing or empty.
                var soPath = ""
                val taskCachePath = AiTtsStorage.getSoDir() ?: null
                taskCachePath?.let {
                    val libFile = File(taskCachePath)
                    // 目录不存在或为空时使用插件内置的 so 路径
                    if (!libFile.exists() || libFile.list()?.isEmpty() != false) {
                        soPath = AiTtsPathHelper.getSoPath(if (DeviceAbi.is64Bit()) "arm64-v8a" else "armeabi-v7a")
                    }
                }
                var assetPath = ""
                AiTtsStorage.getAssetDir()?.let {
                    val assetFile = File(it)
                    // Follows the same rule as soPath. If getAssetDir returns null, assetPath
                    // stays empty.
                    if (!assetFile.exists() || assetFile.list()?.isEmpty() != false) {
                        assetPath = AiTtsPathHelper.getAssetPath()
                    }
                }

                Log.i(
                    "TtsFacade.AiTtsPlayerDelegate",
                    "initEngine | soPath = $soPath, assetPath = $assetPath",
                    true
                )
                ttsAdapter?.init(
                    mContext,
                    "YOUR_APP_ID",
                    "1",
                    ywKey,
                    loginUin,
                    assetPath,
                    BaseApplication.getInstance().externalCacheDir?.path+"/ai_tts_cache/",
                    CommonUtility.getLoginUserName(),
                    AppVersion.buildChannel,
                    soPath,
                    this
                )
                // Order matters here: voice, then speed, then the inited flag, then state 2. Any
                // exception before the end leaves mEngineInited false and the state unchanged.
                var speed = ReaderConfig.getTtsSpeed(mContext)
                if (voiceList.size > 0) {
                    // Reading defaultVoiceInfo2 also reloads lineModel from storage as a side
                    // effect.
                    setVoice(defaultVoiceInfo2)
                }
                setSpeed(speed)
                mEngineInited = true
                changeState(2)
            } catch (e: Exception) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "initEngine | error = ${e.message}", true)
                Log.printErrStackTrace("TtsFacade.AiTtsPlayerDelegate",e,null,null)
                mEngineInited = false
                CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
            }catch (e: Throwable) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "initEngine | error = ${e.message}", true)
                mEngineInited = false
                Log.printErrStackTrace("TtsFacade.AiTtsPlayerDelegate",e,null,null)
                CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
            }
            try {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "\nclient_version:15.63.0.300\ntts_version:$ttsVersion")
            }catch (e: Throwable) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "打印TTS版本日志异常")
            }
        } else {
            // Without an adapter the engine is marked as not inited and the state becomes 0.
            mEngineInited = false
            changeState(0)
            Log.e("TtsFacade.AiTtsPlayerDelegate", "initEngine | error = mTts is null", true)
        }
    }

    override fun onCharDurationChange(charDuration: Int) {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "onCharDurationChange | millis = $charDuration", true)
    }

    override fun onContentStart() {

    }

    override fun onSentenceStart(progressStart: Int, progressEnd: Int) {

    }

    /**
     * Returns true in both cases. lineModel lives in the companion, so a change here affects the
     * voice lists of every instance.
     */
    override fun onSpeechMixModeChanged(lineModel: Int):Boolean {
        if(AiTtsPlayerDelegate.lineModel== lineModel){
            return true
        }
        setVoice(defaultVoiceInfo2)
        AiTtsPlayerDelegate.lineModel= lineModel
        return true
    }

    override fun onSpeechFinish(utteranceId: String) {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "tts | onSpeechFinish | s = $utteranceId", true)
        // The show handler's current sentence is used first, and the result's own params only when
        // the handler has none.
        if ((null != mCurResult) && (null != mCurResult.speakParams)) {
            var sentence: TtsSpeakParams? = getCurSentence()
            if (null == sentence) {
                sentence = mCurResult.speakParams
            }
            val type = sentence?.type
            // 类型 1~6 为特殊句，读到即退出
            if (null != type && type > 0 && type <= 6) {
                Log.e(
                    "TtsFacade.AiTtsPlayerDelegate",
                    "tts | onSpeechFinish | found end flag =${sentence?.type}, so quit tts ",
                    true
                )
                mListener?.quit()
            } else {
                mShowHandler.onSentenceEnd(sentence)
                mCurResult = null
                mCurState.host = null
                Log.e("TtsFacade.AiTtsPlayerDelegate", "Type:${sentence?.type}")
            }
        } else {
            Log.w("TtsFacade.AiTtsPlayerDelegate", "tts | onSpeechFinish | mCurResult is null or mCurResult.speakParams is null", true)
            // With no current result, speechNext posts the replay message, which calls play only
            // while the state is 2 or 4.
            speechNext()
        }
    }

    override fun pause() {
        if (null == ttsAdapter) {
            return;
        }
        Log.i("TtsFacade.AiTtsPlayerDelegate", "pause", true)
        val host = mCurState.host
        // A host of type 2 is only cleared and the adapter is not paused. No host, or any other
        // host type, pauses the adapter.
        if ((null == host) || (host.type != 2)) {
            try {
                ttsAdapter?.pause()
            } catch (e: Exception) {
                Log.e("TtsFacade.AiTtsPlayerDelegate", "pause | error = ${e.message}", true)
                CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
            }
        } else {
            mCurState.host = null
        }
    }

    override fun isSupportVoice(voice: TtsVoice): Boolean {
        // Always false, whatever voice is passed.
        return false
    }

    override fun getTTSType(): Int {
      return 2
    }

    override fun getEngineTag(): String {
        return "tcloud"
    }

    override fun getEngineType(): Int {
        return 2
    }

    override fun isApkInstalled(): Boolean {
        return true
    }

    override fun needPreload(): Boolean {
        return false
    }

    override fun onOfflineModeError(errorCode: Int) {
        Log.e("TtsFacade.AiTtsPlayerDelegate", "onOfflineModeError | code = $errorCode", true)
    }

    override fun getCurVoice(): String {
        // Computed again on each call from the stored default and the current list, so it can
        // change after a voice fetch.
        return defaultVoiceInfo2.identifier
    }

    override fun play() {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "play", true)
        // Each call resets speakIndex and asks the audio service to pause. A RemoteException from
        // that pause is logged and playback goes on.
        super.play()
        var stateCode = -1
        speakIndex=-1;
        AudioServiceHelper.service?.let {
            try {
                it.pause()
            } catch (e: RemoteException) {
                Log.w("TtsFacade.AiTtsPlayerDelegate", "play | ignore error = ${e.message}", true)
            }
        }
        // Only results of type 2 are spoken. Any other result type makes play do nothing after the
        // audio service pause.
        if (mCurResult.type == 2) {
            val mCurSentence: TtsSpeakParams = mCurResult.speakParams
            when (mCurSentence.getType()) {
                    0 -> {
                        mSource.checkCrosspage(mCurSentence)
                        val s: String = mCurSentence.content
                        // 去除首尾空白后判断内容是否为空
                        var i = s.length - 1
                        var j = 0
                        var b1 = false
                        while (j <= i) {
                            val b2 = if (b1) {
                                s[i] <= ' '
                            } else {
                                s[j] <= ' '
                            }
                            if (b1) {
                                if (!b2) break else i--
                            } else if (!b2) {
                                b1 = true
                            } else {
                                j++
                            }
                        }
                        // A blank sentence is ended through the listener and the result is cleared
                        // without calling the adapter.
                        if (s.subSequence(j, i + 1).toString().length == 0) {
                            mListener.sentenceEnd(mCurSentence)
                            mCurResult = null
                            return
                        }
                        try {
                            if (null != mShowHandler) {
                                mShowHandler.onSpeakSentence(
                                    mCurSentence,
                                    null != mCurState.host && mCurState.host.type == 1
                                )
                            }
                            Log.d("TtsFacade.AiTtsPlayerDelegate", "tts | Tts_speak:${mCurSentence.content}")
                            if (null != ttsAdapter) {
                                // The adapter returns 0 on success. stateCode stays -1 when the
                                // adapter is null or the call throws, and that -1 then goes to
                                // listener.error.
                                stateCode = ttsAdapter.speak(mCurSentence.content, bid, mCid)
                            }
                        } catch (e: Exception) {
                            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
                            Log.e("TtsFacade.AiTtsPlayerDelegate", "play | type = ${mCurSentence.getType()}, error = ${e.message}")
                        }
                        if (stateCode != 0) {
                            mListener.error(stateCode)
                        }
                    }
                    // A special sentence speaks the entry of TtsSpeakParams.SPECIAL_STRING at the
                    // index given by its type, so that array must have at least 7 entries. Types
                    // outside 0 to 6 speak nothing and report no error.
                    1, 2, 3, 4, 5, 6 -> {
                        try {
                            if (null != mShowHandler) {
                                mShowHandler.onSpeakSentence(
                                    mCurSentence,
                                    null != mCurState.host && mCurState.host.type == 1
                                )
                            }
                            val TtsSpeakParams_SPECIAL_STRING: Array<String> =
                                TtsSpeakParams.SPECIAL_STRING
                            Log.i("TtsFacade.AiTtsPlayerDelegate", "tts | Tts_speak_SPECIAL_STRING:${TtsSpeakParams_SPECIAL_STRING[mCurSentence.getType()]}")
                            if (null != ttsAdapter) {
                                stateCode = ttsAdapter.speak(
                                    TtsSpeakParams_SPECIAL_STRING[mCurSentence.getType()],
                                    bid,
                                    mCid
                                )
                            }
                        } catch (e: Exception) {
                            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
                            Log.e("TtsFacade.AiTtsPlayerDelegate", "play | type = ${mCurSentence.getType()}, error = ${e.message}")
                        }
                        if (stateCode != 0) {
                            mListener.error(stateCode)
                        }
                    }
                }
            }
        }

    /**
     * Wraps the current result in a host of type 1 and moves to state 4. resume later sees type 1
     * and replays the sentence with stop then play. With no current result the host is null.
     */
    override fun repeat() {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "repeat", true)
        var host: TtsStateHost? = null
        if (null != mCurResult) {
            host = TtsStateHost()
            host.setType(1)
            if (null != mShowHandler) {
                mShowHandler.fillSentenceText(mCurResult.speakParams)
            }
            host.setResult(mCurResult)
        }
        changeState(4, host)
    }

    override fun resume() {
        if (null == ttsAdapter) {
            return;
        }
        Log.i("TtsFacade.AiTtsPlayerDelegate", "resume", true)
        try {
            val host = mCurState.host
            // A type 1 host restarts the current sentence, and a type 2 host is only cleared
            // without resuming the adapter. Only a null host resumes the adapter; other host types
            // do nothing.
            if (null != host) {
                if (host.type == 1) {
                    stop()
                    play()
                } else if (host.type == 2) {
                    mCurState.host = null
                }
            } else {
                ttsAdapter?.resume()
            }
        } catch (e: Exception) {
            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
            Log.e("TtsFacade.AiTtsPlayerDelegate", "resume | error = ${e.message}", true)
        }
    }

    /**
     * Always returns true. The speed goes to the adapter first, and playback is then paused
     * whenever the engine is inited and the state is not 2.
     */
    override fun setSpeed(speed: Int): Boolean {
        Log.i("TtsFacade.AiTtsPlayerDelegate", "setSpeed | speed = $speed", true)
        ttsAdapter?.setSpeed(speed)
        if (isEngineInited && state != 2) {
            pause()
        }
        return true
    }

    override fun setVoice(voice: TtsVoice):Boolean {
        try {
            if (null == ttsAdapter) {
                return false
            }
            // Only voices of type 2 are accepted. identifier.toInt() throws for text that is not a
            // number, and the catch then returns false.
            if (voice.type != 2) {
                return false
            }
            Log.i("TtsFacade.AiTtsPlayerDelegate", "setVoice | voice = $voice", true)
            // Set before the adapter call, so mCurSpeaker still holds the new voice if that call
            // throws.
            mCurSpeaker = voice
            ttsAdapter?.setVoice(voice.identifier.toInt())
            mListener?.notifyVoiceChange()
            return true
        }  catch (e: Exception) {
            Log.e("TtsFacade.AiTtsPlayerDelegate", "setVoice | error = ${e.message}", true)
            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
            return false
        }
    }

    override fun speechNext() {
        // The state is checked again when the message is handled, because it can change before the
        // main thread runs it.
        if (mCurState.stateCode == 2 || mCurState.stateCode == 4) {
            handler.sendEmptyMessage(200010)
        }
    }

    override fun stop() {
        try {
            Log.i("TtsFacade.AiTtsPlayerDelegate", "stop", true);
            ttsAdapter?.stop()
        } catch (e: Exception) {
            Log.e("TtsFacade.AiTtsPlayerDelegate", "stop | error = ${e.message}", true)
            CrashReport.handleCatchException(Thread.currentThread(),e,null,null)
        }
    }

    /**
     * The string is matched against voice identifiers, not names. It is stored as the default even
     * when no voice matches, and the method always returns true.
     */
    override fun setVoice(voice: String?): Boolean {
        Log.e("TtsFacade.AiTtsPlayerDelegate", "被调用类，应该不需要 setVoice：${voice}")
        voice?.let {
            setVoice(findVoiceByName(it))
            MMKV.defaultMMKV().putString("ai_tts_voice_default", voice)
        }
        return true
    }

    /**
     * Builds a new object on each call, with the same values as the first voice from
     * setDefaultVoices.
     */
    fun createDefaultVoice(): TtsVoice {
        return TtsVoice().apply {
            identifier="-100";
            name="普通男声";
            type=2
        }
    }

    override fun initEngine(callback: EngineInitListener?) {
        // Acts only while the flag is false, so once the voices are ready, later calls do nothing.
        // Offline mode skips the fetch and posts the two default voices.
        if(false==voiceReadyLiveData.value){
            if (PluginPrefs.isTtsOnlyOfflineMode()) {
                setDefaultVoices()
                voiceReadyLiveData.postValue(true)
            } else {
                requestTtsVoices(getBid())
            }
        }
    }

    private val ttsVersion: String
        get() = try {
            // Gives an empty string when the adapter is null or the call throws, so it is safe to
            // use in log lines.
            ttsAdapter?.ttsVersion ?: ""
        } catch (e: Throwable) {
            Log.printErrStackTrace(e, null, null)
            ""
        }

    override fun onSpeechProgressChanged(start: Int, cur: Int, end: Int) {
        Log.d(
            "TtsFacade.AiTtsPlayerDelegate",
            "tts | onSpeechProgressChanged | start = $start, cur = $cur, end = $end"
        )
        // Only the current position is passed on; start and end are just logged.
        mShowHandler?.onSpeakProgress(cur)
    }

    /**
     * Looks up by identifier, falls back to the first listed voice, and then to a new default
     * voice, so it never returns null. For example, with [-100, -200], "-200" gives the second
     * voice and "x" gives "-100".
     */
    private fun findVoiceByName(name: String?): TtsVoice {
        val voices = getVoices()
        var voiceInfo: TtsVoice? = null
        if (voices.size > 0) {
            for (j in voices.indices) {
                if (voices!![j].identifier
                        .equals(name)
                ) {
                    voiceInfo = voices!![j]
                    break
                }
            }

            // 找不到，用默认音色
            if (voiceInfo == null) {
                voiceInfo = voices!![0]
            }
        }
        if (null == voiceInfo) {
            voiceInfo = createDefaultVoice()
        }
        return voiceInfo
    }

    private val defaultVoiceInfo2: TtsVoice
        private get() {
            var voiceInfo: TtsVoice? = null
            // Each read reloads lineModel from storage, so getVoices below uses the stored mode
            // and not the last one set in memory.
            lineModel = MMKV.defaultMMKV().getInt("tts_setting_line_model", 0)
            val voices = getVoices()
            if (voices.size > 0) {
                // The stored default is "" when unset. findVoiceByName then finds no match and
                // returns the first voice.
                val name: String? = MMKV.defaultMMKV()
                    .getString("ai_tts_voice_default", "")
                if (null != name) {
                    voiceInfo = findVoiceByName(name)
                    if (null != voiceInfo) {
                        return voiceInfo
                    }
                }
                // 没保存默认音色，用默认音色
                voiceInfo = voices[0]
            }
            // 音色没下载、用默认音色
            if (null == voiceInfo) {
                voiceInfo = createDefaultVoice()
            }
            return voiceInfo
        }

    override fun getVoices(): List<TtsVoice> {
        return getVoicesByLineModel(lineModel)
    }

    /**
     * 获取离线音色
     */
    private fun getVoicesByLineModel(lineModel: Int):List<TtsVoice> {

        try {
            // Mode 0 returns the shared list, or a one-item default list when the list is empty,
            // so the result is never empty here.
            if (lineModel == 0) { //智能模式，全返回
                return if (voiceList.size > 0) {
                    voiceList
                } else {
                    val list: MutableList<TtsVoice> = ArrayList()
                    val createDefaultVoice = createDefaultVoice()
                    list.add(createDefaultVoice!!)
                    list
                }
            }
            // Other modes keep only voices with negative numeric identifiers. For example, [-100,
            // 300] gives [-100], and a list of only fetched positive identifiers gives an empty
            // list.
            val list = mutableListOf<TtsVoice>()
            for (i in voiceList) {
                if (!TextUtils.isEmpty(i.identifier) && i.identifier
                        .toInt() < 0
                ) {
                    list.add(i)
                }
            }
            return list
        } catch (e: Exception) {
            // A non-numeric identifier makes toInt throw, and then the whole unfiltered list, or
            // the default voice, is returned instead.
            return if (voiceList.size > 0) {
                voiceList
            } else {
                val list: MutableList<TtsVoice> = ArrayList()
                val voiceInfo: TtsVoice = createDefaultVoice()
                list.add(voiceInfo)
                list
            }
        }
    }
}
