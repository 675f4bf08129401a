/*
 * Drives a native text-to-speech engine through NativeProxy on a background TaskExecutor, and
 * reports every result only through the delegate callback taken from the builder. The public init,
 * destroy and synthesize calls just queue work and return. initEngine, destroyEngine and
 * doSynthesize are synchronized on this object, so the queued steps run one at a time. Three
 * volatile flags carry the shared state: inited is set by a successful connect, running covers one
 * synthesis, and stopRequested, once set, is never cleared. Teardown can therefore be deferred to
 * the end of a synthesis or the start of the next. Settings are read from the held builder at each
 * call.
 */
package com.evrovan.speech.tts.core;

import android.text.TextUtils;

import app.task.TaskExecutor;

import com.evrovan.speech.proxy.NativeProxy;
import com.evrovan.speech.tts.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class NativeSynthesizer extends CallbackForwarder {
    
    private static final String LOG_TAG = "NativeTTS";
    
    /**
     * Library file names returned first by getLibraryNames; nothing in this class loads them.
     */
    private static final String[] NATIVE_LIBRARIES = new String[]{
            "libomp.so",
            "libevalite_uapi.so",
            "libsgtts.so",
    };
    
    
    /**
     * Held by reference, so setter calls made on the builder after build change the speed, volume
     * and split settings read by later synthesize calls.
     */
    private final NativeSynthesizerBuilder builder;
    /**
     * Set by destroy and by an init attempt that throws, and nowhere reset to false. Once it is
     * set, initEngine returns at once, so this instance can't be initialized again.
     */
    private volatile boolean stopRequested = false;
    /**
     * True from the start of synthesizeSegments until the last segment ends, an error is reported,
     * or the stop teardown runs; canSynthesize rejects new text while it is true.
     */
    private volatile boolean running = false;
    /**
     * Set only after proxy.connect returns 0 with no stop requested; canSynthesize silently drops
     * text while it is false.
     */
    private volatile boolean inited = false;
    
    /**
     * Created by initEngine and set back to null whenever it is released, so the null checks
     * before each release keep it from being freed twice.
     */
    private NativeProxy proxy;
    private String serviceUrl;
    /**
     * Only created when the builder's needSplit flag is set; otherwise it stays null and the
     * release steps skip it.
     */
    private NativeSpliterClient splitter;
    
    /**
     * Private, reached through NativeSynthesizerBuilder.build, which has already checked that
     * callback is non-null.
     */
    private NativeSynthesizer(NativeSynthesizerBuilder builder) {
        this.builder = builder;
        delegate = this.builder.callback;
    }
    
    /**
     * Returns a new array on each call: the three NATIVE_LIBRARIES entries in order, then the two
     * extra libraries, five names in total.
     */
    public static String[] getLibraryNames() {
        List<String> nativeNames = new ArrayList<>();
        nativeNames.addAll(Arrays.asList(NATIVE_LIBRARIES));
        nativeNames.add("libsgproxy_lib.so");
        nativeNames.add("libsgtts_lib.so");
        return nativeNames.toArray(new String[0]);
    }
    
    
    @Override
    public void init(Object params) {
        LogUtil.e(LOG_TAG, LOG_TAG + "#init ......");
        // Returns at once; the outcome arrives later as status 1 on success or status 2 on a
        // failure.
        TaskExecutor.getInstance().execute(() -> runInitEngine(params), true);
    }
    
    @Override
    public void destroy(Object params) {
        LogUtil.e(LOG_TAG, LOG_TAG + "#destroy ......");
        // Returns at once; the teardown itself happens in destroyEngine when the executor runs it.
        TaskExecutor.getInstance().execute(() -> runDestroyEngine(params), true);
    }
    
    @Override
    public void synthesize(String text, Object params) {
        // Speed and volume come from the builder at call time, and the backend thread count is
        // fixed at 1.
        float speed = NativeSynthesizerBuilder.getSpeed(builder);
        float volume = NativeSynthesizerBuilder.getVolume(builder);
        synthesize(speed, volume, text, NativeSynthesizerBuilder.isDoSplit(builder),
                NativeSynthesizerBuilder.isReduceCpu(builder),
                NativeSynthesizerBuilder.getFRatioThreshold(builder), 1, params);
    }


    @Override
    public void synthesize(float speed, float volume, String txt, int backendThreadNum, Object params) {
        // Only speed, volume and thread count come from the caller; the split, CPU and threshold
        // settings come from the builder.
        boolean doSplit = NativeSynthesizerBuilder.isDoSplit(builder);
        synthesize(speed, volume, txt, doSplit, NativeSynthesizerBuilder.isReduceCpu(builder),
                NativeSynthesizerBuilder.getFRatioThreshold(builder), backendThreadNum, params);
    }

    @Override
    public void synthesize(float speed_rate, float volume, String txt, boolean doSplit,
                              boolean bReduceCPU, float fRatioThreshold, int backendThreadNum, Object params) {
        
        LogUtil.e(LOG_TAG, LOG_TAG + "#synthesize speed: " + speed_rate + ",volume: " + volume + ",txt: " + txt);
        // Queues the work and returns; audio and status arrive later through the delegate.
        TaskExecutor.getInstance().execute(() -> runSynthesize(speed_rate, volume, txt, doSplit, bReduceCPU,
                fRatioThreshold, backendThreadNum, params), true);
    }


    private void runInitEngine(Object params) {
        initEngine(params);
    }
    

    private void runDestroyEngine(Object params) {
        destroyEngine(params);
    }

    private void runSynthesize(float speed_rate, float volume, String txt, boolean doSplit,
                               final boolean bReduceCPU, float fRatioThreshold, final int backendThreadNum, Object params) {
        doSynthesize(speed_rate, volume, txt, doSplit, bReduceCPU, fRatioThreshold, backendThreadNum, params);
    }
    
    /**
     * Synchronized with initEngine and destroyEngine, so a queued destroy only gets the lock after
     * this method returns.
     */
    private synchronized void doSynthesize(float speed_rate, float volume, String txt, boolean doSplit,
                                           final boolean bReduceCPU, float fRatioThreshold, final int backendThreadNum, Object params) {
        LogUtil.e(LOG_TAG, LOG_TAG + "#text2Speech speed: " + speed_rate + ",volume: " + volume
                + ",txt: " + txt + ",backendThreadNum: " + backendThreadNum + ",reserved: " + params);
        // Runs first so that a stop requested earlier releases the engine here; inited then turns
        // false and canSynthesize drops this text without any status.
        destroyEngineIfStopped(params);
        
        if (!canSynthesize(txt, params)) {
            return;
        }
        // 合成
        synthesizeSegments(speed_rate, volume, txt, doSplit, bReduceCPU, fRatioThreshold, backendThreadNum, params);
    }
    
    private boolean canSynthesize(String text, Object params) {
        // Empty text or an uninitialized engine is dropped with no callback, while a busy engine
        // gets status 6 with the rejected text.
        if (!inited ||
                TextUtils.isEmpty(text)) {
            return false;
        }
        if (running) {
            // 禁止同时运行
            delegate.onStatusChanged(6, text, params);
            return false;
        }
        
        return true;
    }
    
    /**
     * Tears down at once when idle, also after a failed init. Otherwise it just sets
     * stopRequested, and the teardown happens after the running synthesis or at the start of the
     * next one.
     */
    private synchronized void destroyEngine(Object params) {
        LogUtil.e(LOG_TAG, LOG_TAG + "#destroyEngine ......");
        // Set even when idle, so a later init returns at once and this instance stays unusable.
        stopRequested = true;
        // While a synthesis is running, nothing is released here; the proxy and splitter are left
        // for synthesizeSegments or destroyEngineIfStopped to free.
        if (!running) {
            if (splitter != null) {
                splitter.release();
                splitter = null;
            }
            // 后端清理，释放内存
            if (!TextUtils.isEmpty(serviceUrl) && proxy != null) {
                proxy.release(serviceUrl);
                proxy = null;
            }
        }
        // Status 7 is only sent when the engine had been initialized; after a failed init the
        // resources are freed with no status.
        if (inited && !running) {
            running = false;
            inited = false;
            delegate.onStatusChanged(7, "engine destroy", params);
            LogUtil.e(LOG_TAG, LOG_TAG + "#destroyEngine#isInited && !isRunning destroyEngine ......");
        }
    }
    
    private synchronized void initEngine(Object params) {
        LogUtil.e(LOG_TAG, LOG_TAG + "#initEngine ......");
        try {
            // Guards against a repeat init and against init after a destroy, since stopRequested
            // is never cleared.
            if (stopRequested || inited) {
                return;
            }
            // 初始化分句
            if (!initSplitter(params)) {
                return;
            }
            // 绑定后端服务
            serviceUrl = NativeSynthesizerBuilder.getServiceUrl(builder);
            // 初始化建立通讯通道
            JSONObject initJson = new JSONObject();
            // The first JSON sent to searchService carries only this key. The model keys are added
            // to the same object later, so connect receives enable_log too.
            initJson.put("enable_log", LogUtil.isLogEnabled());
            
            LogUtil.e(LOG_TAG, LOG_TAG + "#searchService initJson: "
                    + initJson.toString().replace("\\", "") + ",tts_serviceUrl: " + serviceUrl);
            proxy = new NativeProxy();
            // Backslashes are stripped from the JSON, which turns org.json's escaped slashes back
            // into plain ones (a\/b becomes a/b); any other backslash in a value is removed too.
            long initErrorCode = proxy.searchService(serviceUrl, initJson.toString().replace("\\", ""));
            // Here a result of 0 is treated as a failure and reported as status 2, the reverse of
            // the connect check below.
            if (initErrorCode == 0) {
                builder.callback.onStatusChanged(2, initErrorCode, params);
                return;
            }
            
            initJson.put("language", NativeSynthesizerBuilder.getTtsLanguage(builder));
            // frontModel, backendModel and vocoderModel come from setTextFile, setAcousticFile and
            // setVocoderFile respectively.
            initJson.put("frontModel", NativeSynthesizerBuilder.getFrontModel(builder));
            initJson.put("backendModel", NativeSynthesizerBuilder.getBackendModel(builder));
            initJson.put("vocoderModel", NativeSynthesizerBuilder.getVocoderModel(builder));
            // engDict is only sent when a dictionary file was set.
            if (!TextUtils.isEmpty(NativeSynthesizerBuilder.getEngDictFile(builder))) {
                initJson.put("engDict", NativeSynthesizerBuilder.getEngDictFile(builder));
            }
            initJson.put("voiceSaveDirStr", NativeSynthesizerBuilder.getVoiceSaveDir(builder));
            LogUtil.e(LOG_TAG, LOG_TAG + "#connect initJson: " + initJson.toString().replace("\\", ""));
            long connectErrorCode = proxy.connect(1, initJson.toString().replace("\\", ""));
            // If a stop was requested meanwhile, neither success nor failure is reported and
            // inited stays false.
            if (!stopRequested) {
                if (connectErrorCode == 0) {
                    inited = true;
                    builder.callback.onStatusChanged(1, "初始化成功", params);
                } else {
                    builder.callback.onStatusChanged(2, connectErrorCode, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception, such as a JSONException from put, marks the instance stopped for
            // good, so later init calls return at once.
            stopRequested = true;
            inited = false;
            builder.callback.onStatusChanged(2, e.getMessage(), params);
        }
    }
    
    /**
     * Returns true when no splitter is needed or when it started; false means status 2 has been
     * sent and init must stop.
     */
    private boolean initSplitter(Object params) {
        if (NativeSynthesizerBuilder.isNeedSplit(builder)) {
            
            NativeSpliterClient.NativeSpliterConfig config = new NativeSpliterClient.NativeSpliterConfig()
                    .setFrontModel(NativeSynthesizerBuilder.getSpliterModelFile(builder))
                    .setServiceUrl(NativeSynthesizerBuilder.getSpliterServiceUrl(builder))
                    .setUnusedOption(NativeSynthesizerBuilder.getSpliterLanguage(builder));
            // Stored in the field before start, so a failed start still leaves the splitter for
            // destroyEngine to release.
            splitter = config.build();

            boolean ok = splitter.start();
            if (!ok) {
                builder.callback.onStatusChanged(2, "spliter init fail", params);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the whole text as one segment; doSplit and params don't change the result, so every
     * synthesis has exactly one segment.
     */
    private List<String> splitText(String txt, boolean doSplit, Object params) {
        List<String> list=new ArrayList<>();
        list.add(txt);
        return list;
    }
    
    private void synthesizeSegments(float speed_rate, float volume, String txt, boolean doSplit, final boolean bReduceCPU, float fRatioThreshold, final int backendThreadNum, Object params) {
        // Set first. Each exit path below sets it back to false: the end of the last segment, an
        // error, or the stop teardown.
        running = true;
        LogUtil.e(LOG_TAG, LOG_TAG + "#text2Speech#speed: " + speed_rate + ",volume: " + volume + ",synthesize txt: " + txt);
        delegate.onStatusChanged(3, "合成开始", params);
        
        List<String> segs = splitText(txt, doSplit, params);
        // The empty-list branch reports status 4 but doesn't return; the loop then runs zero
        // times.
        if (segs.size() == 0) {
            LogUtil.e(LOG_TAG, LOG_TAG + "#text2Speech# " + txt + " split res is empty ......");
            delegate.onStatusChanged(4, null, params);
            running = false;
        }
        // Both objects are reused for every segment; put overwrites the same keys each time.
        JSONObject content = new JSONObject();
        JSONObject configJson = new JSONObject();
        for (int i = 0, len = segs.size(); i < len; i++) {
            String seg = segs.get(i);
            LogUtil.e(LOG_TAG, LOG_TAG + "#text2Speech#index: " + i + ",synthesize txt: " + seg);
            if (stopRequested) {
                break;
            }
            try {
                configJson.put("speaking_rate", speed_rate);
                configJson.put("volume", volume);
                configJson.put("do_split", false);
                // Only 1 or 2 threads are passed on: 2 stays 2, while 0, -1 or 3 become 1.
                if(backendThreadNum>0&&backendThreadNum<=2){
                    configJson.put("backend_thread_num",backendThreadNum);
                }else{
                    configJson.put("backend_thread_num",1);
                }
                
                content.put("config", configJson);
                content.put("text", seg);
                content.put("is_reduce_cpu", bReduceCPU);
                byte[] bytes = null;
                int ret = 0;
                // Clamped into [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0.
                fRatioThreshold = Math.max(0.00f, fRatioThreshold);
                fRatioThreshold = Math.min(1.00f, fRatioThreshold);
                content.put("f_ratio_threshold", fRatioThreshold);
                LogUtil.e(LOG_TAG, "synthesize paramJson: " + content);
                // Any non-zero result is reported as status 5 and ends the whole loop.
                ret = proxy.textToSpeech(content.toString());
                if (ret == 0) {
                    // Pulls audio chunks until the engine reports a length of 0 or less, or until
                    // a stop is requested. A stop leaves running true for the teardown below.
                    while (!stopRequested) {
                        // One-element array used as an out parameter for the chunk length.
                        int[] length_code = new int[]{0};
                        bytes = proxy.getSpeech(length_code);
                        LogUtil.e(LOG_TAG, LOG_TAG + "#text2Speech#native_getSpeech len: " + length_code[0]);
                        int speechLen = length_code[0];
                        if (speechLen > 0) {
                            // The segment index is passed 1-based; for example, 1 of 1 for the
                            // single segment that splitText returns.
                            delegate.onSynthesize(bytes, i + 1, segs.size(), params);
                        } else if (speechLen == 0) {
                            // Only the last segment ends the synthesis with status 4; earlier
                            // segments just move on to the next one.
                            if (i == segs.size() - 1) {
                                running = false;
                                delegate.onStatusChanged(4, null, params);
                            }
                            break;
                        } else {
                            running = false;
                            // A negative length is an error. The returned bytes, if any, are
                            // decoded with the default charset and passed on as the error text.
                            delegate.onStatusChanged(5, bytes != null ? new String(bytes) : null, params);
                            break;
                        }
                    }
                } else {
                    running = false;
                    delegate.onStatusChanged(5, null, params);
                    break;
                }
            } catch (Exception e) {
                running = false;
                delegate.onStatusChanged(5, e.getMessage(), params);
                break;
            }
        }
        
        // 运行中收到停止请求时，在合成结束后销毁引擎
        if (stopRequested) {
            //销毁推理引擎
            // 后端清理，释放内存
            if (!TextUtils.isEmpty(serviceUrl) && proxy != null) {
                proxy.release(serviceUrl);
                proxy = null;
            }
            if (splitter != null) {
                splitter.release();
                splitter = null;
            }
            // This teardown sends status 7 whenever a stop was seen, even if the stop came before
            // any audio.
            stopRequested = true;
            running = false;
            inited = false;
            delegate.onStatusChanged(7, "engine destroy", params);
            LogUtil.d(LOG_TAG, "isRunning destroyEngine ......");
        }
        
    }
    
    /**
     * Called at the start of each synthesis. It only acts when a stop was requested on an
     * initialized engine, and it sends status 7 after releasing.
     */
    private void destroyEngineIfStopped(Object params) {
        if (inited && stopRequested) {
            // 后端清理，释放内存
            if (!TextUtils.isEmpty(serviceUrl) && proxy != null) {
                proxy.release(serviceUrl);
                proxy = null;
            }
            if (splitter != null) {
                splitter.release();
                splitter = null;
            }
            stopRequested = true;
            running = false;
            inited = false;
            //销毁推理引擎
            delegate.onStatusChanged(7, "engine destroy", params);
        }
    }
    
    
    /**
     * Collects engine settings and the callback. The private static getters are how
     * NativeSynthesizer reads them, each at the moment of use.
     */
    public static class NativeSynthesizerBuilder extends CallbackBuilder<NativeSynthesizerBuilder> {
        
        private float speed;
        private float volume;
        private String textFile;
        private String acousticFile;
        private String vocoderFile;
        private String ttsLanguage;
        private String serviceUrl;
        private String voiceSaveDir;
        private String engDictFile;
        /**
         * Read by initSplitter but not set by any setter of this builder, including setNeedSplit.
         */
        private boolean needSplit = false;
        private String spliterModelFile;
        private String spliterServiceUrl;
        private String spliterLanguage;
        private boolean doSplit = false;
        private boolean reduceCpu;
        private float fRatioThreshold;
        
        /**
         * The threshold is stored as given; synthesizeSegments clamps it into [0, 1] before
         * sending.
         */
        public NativeSynthesizerBuilder withReduceCpu(boolean reduce, float fRatioThreshold) {
            this.reduceCpu = reduce;
            this.fRatioThreshold = fRatioThreshold;
            return this;
        }
        
        public NativeSynthesizerBuilder setSpeed(float speed_rate) {
            speed = speed_rate;
            return this;
        }

        
        /**
         * Sent to the engine as backendModel.
         */
        public NativeSynthesizerBuilder setAcousticFile(String file) {
            acousticFile = file;
            return this;
        }
        
        // 空操作，直接返回自身
        public NativeSynthesizerBuilder setIgnored(boolean b) {
            return this;
        }
        
        public NativeSynthesizerBuilder setVolume(float vol) {
            volume = vol;
            return this;
        }

        
        public NativeSynthesizerBuilder setEngDictFile(String file) {
            engDictFile = file;
            return this;
        }
        
        /**
         * Sets doSplit, the per-synthesis flag passed to splitText, not needSplit, which decides
         * whether a splitter is created.
         */
        public NativeSynthesizerBuilder setNeedSplit(boolean needSplit) {
            this.doSplit = needSplit;
            return this;
        }
        
        /**
         * Passed to the splitter config through setUnusedOption.
         */
        public NativeSynthesizerBuilder setSpliterLanguage(String spliterLanguage) {
            this.spliterLanguage = spliterLanguage;
            return this;
        }

        
        public NativeSynthesizerBuilder setSpliterModelFile(String spliterModelFile) {
            this.spliterModelFile = spliterModelFile;
            return this;
        }
        
        public NativeSynthesizerBuilder setSpliterServiceUrl(String serviceUrl) {
            this.spliterServiceUrl = serviceUrl;
            return this;
        }

        
        public NativeSynthesizerBuilder setTtsLanguage(String tts_language) {
            ttsLanguage = tts_language;
            return this;
        }

        
        /**
         * Used both for searchService and for the release calls during teardown; with an empty URL
         * the release steps are skipped.
         */
        public NativeSynthesizerBuilder setServiceUrl(String url) {
            serviceUrl = url;
            return this;
        }
        
        /**
         * Sent to the engine as frontModel.
         */
        public NativeSynthesizerBuilder setTextFile(String file) {
            textFile = file;
            return this;
        }
        
        @Deprecated
        public NativeSynthesizerBuilder setVocoderFile(String file) {
            vocoderFile = file;
            return this;
        }
        
        /**
         * Sent to the engine as voiceSaveDir.
         */
        public NativeSynthesizerBuilder setVoiceSaveDir(String dir) {
            voiceSaveDir = dir;
            return this;
        }
        
        /**
         * Fails fast on a missing callback, since every result is delivered through it.
         */
        public NativeSynthesizer build() {
            if (callback == null) {
                throw new RuntimeException("SynthesizerCallback must be not null");
            }
            LogUtil.e(LOG_TAG, LOG_TAG + "#build: " + this.toString());
            return new NativeSynthesizer(this);
        }
        
        private static boolean isReduceCpu(NativeSynthesizerBuilder builder) {
            return builder.reduceCpu;
        }
        
        private static float getFRatioThreshold(NativeSynthesizerBuilder builder) {
            return builder.fRatioThreshold;
        }

        
        private static String getServiceUrl(NativeSynthesizerBuilder builder) {
            return builder.serviceUrl;
        }
        
        private static String getTtsLanguage(NativeSynthesizerBuilder builder) {
            return builder.ttsLanguage;
        }

        
        private static String getFrontModel(NativeSynthesizerBuilder builder) {
            return builder.textFile;
        }
        
        private static String getBackendModel(NativeSynthesizerBuilder builder) {
            return builder.acousticFile;
        }
        
        private static String getVocoderModel(NativeSynthesizerBuilder builder) {
            return builder.vocoderFile;
        }
        
        private static float getSpeed(NativeSynthesizerBuilder builder) {
            return builder.speed;
        }
        
        private static float getVolume(NativeSynthesizerBuilder builder) {
            return builder.volume;
        }
        
        private static String getEngDictFile(NativeSynthesizerBuilder builder) {
            return builder.engDictFile;
        }
        
        private static String getVoiceSaveDir(NativeSynthesizerBuilder builder) {
            return builder.voiceSaveDir;
        }
        
        
        private static boolean isNeedSplit(NativeSynthesizerBuilder builder) {
            return builder.needSplit;
        }

        private static String getSpliterLanguage(NativeSynthesizerBuilder builder) {
            return builder.spliterLanguage;
        }
        
        private static String getSpliterServiceUrl(NativeSynthesizerBuilder builder) {
            return builder.spliterServiceUrl;
        }

        private static String getSpliterModelFile(NativeSynthesizerBuilder builder) {
            return builder.spliterModelFile;
        }
        
        private static boolean isDoSplit(NativeSynthesizerBuilder builder) {
            return builder.doSplit;
        }

        
        @Override
        public String toString() {
            // Leaves out doSplit, reduceCpu and fRatioThreshold, so the build log doesn't show
            // them.
            return "Builder{" +
                    "voiceSaveDir='" + voiceSaveDir + '\'' +
                    ", tts_serviceUrl='" + serviceUrl + '\'' +
                    ", speed=" + speed +
                    ", volume=" + volume +
                    ", textfile='" + textFile + '\'' +
                    ", acousticfile='" + acousticFile + '\'' +
                    ", vocoderfile='" + vocoderFile + '\'' +
                    ", ttslanguage='" + ttsLanguage + '\'' +
                    ", engDictFile='" + engDictFile + '\'' +
                    ", needSplit=" + needSplit +
                    ", spliter_serviceUrl='" + spliterServiceUrl + '\'' +
                    ", spliterLanguage='" + spliterLanguage + '\'' +
                    ", spliterModelFile='" + spliterModelFile + '\'' +
                    '}';
        }
    }
}
