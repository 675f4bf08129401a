/*
 * Builds a speech synthesis engine from a Builder and routes both requests and results through it.
 * synthesize calls go to an inner Synthesizer. Callbacks coming back are looked up in the static
 * engines map and handed to the caller's callback. In offline mode the constructor configures a
 * NativeSynthesizer with this engine as its callback and fills in default native library paths; in
 * online mode it uses a NullSynthesizer instead. Builder.build refuses to run until preHeat has
 * succeeded, and after destroy the volatile destroyed flag turns every request and callback into a
 * no-op.
 */
package com.evrovan.speech.tts.core;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.speech.tts.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import synthesis.Synthesizer;

public class TTSSynthesizerEngine implements Synthesizer, SynthesizerCallback {

    public static final String TAG = "TTSSynthesizerEngine";
    /**
     * Set once by the constructor and nulled by destroy; the synthesize overloads read it into a
     * local before calling.
     */
    public Synthesizer synthesizer;

    // callback registered for each live engine
    public static Map<TTSSynthesizerEngine, SynthesizerCallback> engines = new ConcurrentHashMap<>();
    /**
     * Only destroy sets this to true. Once it is true, every request and callback checks it first
     * and returns.
     */
    public volatile boolean destroyed = false;

    @Override
    public synchronized void destroy(Object ret) {

        LogUtil.e(TAG, "destroy ......");
        // Makes destroy idempotent: a second call returns before touching the map or the inner
        // synthesizer, so the inner destroy runs at most once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // With the entry gone, any callback arriving during or after the inner destroy finds no
        // callback to forward to.
        engines.remove(this);

        if (synthesizer != null) {
            synthesizer.destroy(ret);
            synthesizer = null;
        }
    }

    @Override
    public synchronized void init(Object ret) {
        LogUtil.e(TAG, "TTSSynthesizerEngine#init ......");
        // Does nothing once destroyed or without an inner synthesizer. The constructor does not
        // call init.
        if (!destroyed && synthesizer != null) {
            synthesizer.init(ret);
        }
    }

    @Override
    public void onRetry(Object ret) {
        if (!destroyed) {
            // The key is this engine, because the native synthesizer was given this engine as its
            // callback; a missing entry drops the event.
            SynthesizerCallback callback = engines.get(this);
            if (callback != null) {
                callback.onRetry(ret);
            }
        }
    }


    @Override
    public void onSplit(String s, String[] strings, Object o) {
        if (!destroyed) {
            SynthesizerCallback callback = engines.get(this);
            if (callback != null) {
                callback.onSplit(s, strings, o);
            }
        }
    }

    @Override
    public synchronized void onStatusChanged(int cur, Object audioFormat, Object sessionId) {
        if (!destroyed) {
            SynthesizerCallback callback = engines.get(this);
            if (callback != null) {
                callback.onStatusChanged(cur, audioFormat, sessionId);
            }
        }
    }

    @Override
    public synchronized void onSynthesize(byte[] buffer, int bufferLen, int statusCode, Object ret) throws JSONException {

        if (!destroyed) {
            SynthesizerCallback callback = engines.get(this);
            if (callback != null) {
                callback.onSynthesize(buffer, bufferLen, statusCode, ret);
            }
        }
    }

    @Override
    public void synthesize(String text, Object ret) {

        // Reads the field once, so a destroy that nulls synthesizer between the check and the call
        // cannot lead to a call on null.
        Synthesizer current = synthesizer;
        if (!isTTSActivated() || current == null) {
            return;
        }

        current.synthesize(text, ret);
    }

    public interface PreHeatHandler {
        boolean preHeat(String[] libNames);
    }

    /**
     * Static, so a single successful preHeat covers every engine built afterwards.
     */
    public static boolean preHeated = false;

    public static void preHeat(PreHeatHandler handler) {
        // The handler receives NativeSynthesizer's library names. A false answer makes every later
        // build throw until another preHeat returns true.
        preHeated = handler.preHeat(NativeSynthesizer.getLibraryNames());
        LogUtil.e(TAG, "preHeat res: " + preHeated);
    }

    public TTSSynthesizerEngine(Builder builder) {

        SynthesizerCallback callback = Builder.getCallback(builder);

        // ConcurrentHashMap rejects null values, so a Builder without a TTS callback makes the
        // constructor throw NullPointerException here.
        engines.put(this, callback);

        boolean online = Builder.isOnline(builder);

        // Online mode returns early with a NullSynthesizer and skips every file, language and
        // library path setting below.
        if (online) {
            NullSynthesizer.NullSynthesizerBuilder nullBuilder = new NullSynthesizer.NullSynthesizerBuilder();
            synthesizer = nullBuilder.build();
            return;
        }

        // Copies each offline setting from the Builder. The quote mode flag goes to setIgnored,
        // and the splitter fields are read directly rather than through getters.
        NativeSynthesizer.NativeSynthesizerBuilder builder1 = new NativeSynthesizer.NativeSynthesizerBuilder()
                .setVoiceSaveDir(Builder.getVoiceSaveDir(builder))
                .setCallback(this)
                .setSpeed(Builder.getSpeed(builder))
                .setVolume(Builder.getVolume(builder))
                .withReduceCpu(Builder.isCpuOptimization(builder), Builder.getCpuOptimizationLevel(builder))
                .setTextFile(Builder.getTextFile(builder))
                .setAcousticFile(Builder.getAcousticFile(builder))
                .setTtsLanguage(Builder.getTTSLanguage(builder))
                .setVocoderFile(Builder.getMelganFile(builder))
                .setEngDictFile(Builder.getEngDictFile(builder))
                .setIgnored(Builder.isQuoteMode(builder))
                .setSpliterLanguage(builder.spliterLanguage)
                .setNeedSplit(Builder.needSplitOf(builder))
                .setSpliterModelFile(builder.spliterModelFile);

        // TextUtils.isEmpty treats null and empty alike, and either one falls back to the app's
        // native library directory. For example, nativeLibraryDir "/data/app/pkg/lib/arm64" gives
        // "/data/app/pkg/lib/arm64/libsgtts.so". A Builder without a context throws
        // NullPointerException here.
        if (TextUtils.isEmpty(Builder.getTTSServiceUrl(builder))) {

            String optPath = Builder.getContext(builder).getApplicationInfo().nativeLibraryDir;
            builder1.setServiceUrl(optPath + "/libsgtts.so");
        } else {
            builder1.setServiceUrl(Builder.getTTSServiceUrl(builder));
        }

        // Same fallback for the splitter library, libsgsplit.so in the same directory, so a
        // context is needed whenever either URL is left empty.
        if (TextUtils.isEmpty(builder.spliter_service_url)) {

            String optPath = Builder.getContext(builder).getApplicationInfo().nativeLibraryDir;
            builder1.setSpliterServiceUrl(optPath + "/libsgsplit.so");
        } else {
            builder1.setSpliterServiceUrl(builder.spliter_service_url);
        }

        synthesizer = builder1.build();
        destroyed = false;
    }

    /**
     * Fixes option at 1 and holds the engine lock during the call, while the five-argument form it
     * calls takes no lock.
     */
    public synchronized void synthesize(float speed, float volume, String text, Object ret) {
        synthesize(speed, volume, text, 1, ret);
    }

    @Override
    public void synthesize(float speed, float volume, String text, int option, Object o) {

        LogUtil.e(TAG, "speed: " + speed + ",volume: " + volume + ",synthesize txt: " + text);

        Synthesizer current = synthesizer;
        if (!isTTSActivated() || current == null) {
            return;
        }

        current.synthesize(speed, volume, text, option, o);
    }

    @Override
    public void synthesize(float speed, float volume, String text, boolean needSplit, boolean quoteMode, float fRatioThreshold, int option, Object o) {
        LogUtil.e(TAG, "speed: " + speed + ",volume: " + volume + ",synthesize txt: " + text);

        Synthesizer current = synthesizer;
        // Like the other overloads, it returns silently without any callback when the engine is
        // destroyed or has no inner synthesizer.
        if (!isTTSActivated() || current == null) {
            return;
        }

        current.synthesize(speed, volume, text, needSplit, quoteMode, fRatioThreshold, option, o);
    }

    public static boolean isPreHeated() {
        return preHeated;
    }

    public static void enableLog(boolean enable) {
        LogUtil.setLogEnabled(enable);
    }

    /**
     * True only before destroy and while an inner synthesizer exists. An online engine counts as
     * activated because it holds a NullSynthesizer.
     */
    public boolean isTTSActivated() {
        return !destroyed && (null != synthesizer);
    }

    /**
     * Mutable settings with chained setters. The constructor copies the values out and keeps no
     * reference, so changing a Builder after build does not reach an engine that already exists.
     */
    public static class Builder {

        public SynthesizerCallback cb;
        public boolean online = false;
        /**
         * Only starting values passed to the native builder; each synthesize call supplies its own
         * speed and volume.
         */
        public float speed = 1.0f;
        public float volume = 1.0f;
        /**
         * Splitting is on and quote mode off unless the setters below change them.
         */
        public boolean needSplit = true;
        public boolean quoteMode = false;
        public Context context;
        public String textfile;
        public String acousticfile;
        public String melganfile;
        public String engDictFile;
        public String ttsLanguage;
        public String tts_service_url;
        public String voice_save_dir;

        /**
         * Stay false and 0 unless setCpuOptimization sets both together; they reach withReduceCpu
         * as a pair.
         */
        public boolean cpuOptimization;
        public float cpuOptimizationLevel;

        //***********for split**********
        public String spliterModelFile;
        public String spliterLanguage;
        public String spliter_service_url;


        public Builder setCpuOptimization(boolean optimization, float level) {
            cpuOptimization = optimization;
            cpuOptimizationLevel = level;
            return this;
        }


        public TTSSynthesizerEngine build() {

            // The Builder is logged at debug level before build throws RuntimeException("preHeat
            // fail").
            if (!isPreHeated()) {

                LogUtil.d(TAG, "TTSSynthesizerEngine#build: " + toString());
                throw new RuntimeException("preHeat fail");
            }

            LogUtil.e(TAG, "TTSSynthesizerEngine#build: " + toString());
            return new TTSSynthesizerEngine(this);
        }

        @Override
        public String toString() {
            // The acoustic file is printed under the label durianfile, cpu optimization settings
            // are left out, and cb prints through its own toString.
            return "Builder{" +
                    "cb=" + cb +
                    ", isQuoteMode=" + quoteMode +
                    ", isOnline=" + online +
                    ", needSplit=" + needSplit +
                    ", context=" + context +
                    ", speed=" + speed +
                    ", volume=" + volume +
                    ", textfile='" + textfile + '\'' +
                    ", durianfile='" + acousticfile + '\'' +
                    ", melganfile='" + melganfile + '\'' +
                    ", ttsLanguage='" + ttsLanguage + '\'' +
                    ", engDictFile='" + engDictFile + '\'' +
                    ", tts_service_url='" + tts_service_url + '\'' +
                    ", voice_save_dir='" + voice_save_dir + '\'' +
                    ", spliter_service_url='" + spliter_service_url + '\'' +
                    ", spliterLanguage='" + spliterLanguage + '\'' +
                    ", spliterModelFile='" + spliterModelFile + '\'' +
                    '}';
        }

        public Builder setContext(Context context) {
            // Stores the application context, not the one passed in. It is used only to find
            // nativeLibraryDir when a service URL is empty. A null argument throws
            // NullPointerException.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setSpliterLanguage(String spliterLanguage) {
            this.spliterLanguage = spliterLanguage;
            return this;
        }

        public Builder setSpliterServiceUrl(String spliter_service_url) {
            this.spliter_service_url = spliter_service_url;
            return this;
        }

        public Builder setSpliterModelFile(String spliterModelFile) {
            this.spliterModelFile = spliterModelFile;
            return this;
        }

        public Builder setQuoteMode(boolean quoteMode) {
            this.quoteMode = quoteMode;
            return this;
        }

        /**
         * 是否联网
         */
        public Builder isOnline(boolean online) {
            // true makes the engine use a NullSynthesizer and ignore every offline setting.
            this.online = online;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder setAcousticfile(String acousticfile) {
            this.acousticfile = acousticfile;
            return this;
        }

        public Builder setTextfile(String textfile) {
            this.textfile = textfile;
            return this;
        }

        /**
         * Stored as melganfile and handed to the native builder's setVocoderFile.
         */
        public Builder setVocoderfile(String melganfile) {
            this.melganfile = melganfile;
            return this;
        }

        public Builder setEngDictFile(String engDictPath) {
            this.engDictFile = engDictPath;
            return this;
        }

        public Builder setTTSLanguage(String lang) {
            this.ttsLanguage = lang;
            return this;
        }

        public Builder setTTSCallback(SynthesizerCallback callback) {
            // Must be non-null before build, because the constructor puts it into a
            // ConcurrentHashMap.
            this.cb = callback;
            return this;
        }

        public Builder setTTSServiceUrl(String tts_service_url) {
            this.tts_service_url = tts_service_url;
            return this;
        }

        public Builder setVoiceSaveDir(String dir) {
            this.voice_save_dir = dir;
            return this;
        }

        public Builder needSplit(boolean needSplit) {
            this.needSplit = needSplit;
            return this;
        }

        /**
         * Static getters that take the Builder as an argument; the constructor reads most settings
         * through them.
         */
        public static SynthesizerCallback getCallback(Builder builder) {
            return builder.cb;
        }

        public static boolean isOnline(Builder builder) {
            return builder.online;
        }

        public static float getVolume(Builder builder) {
            return builder.volume;
        }

        public static float getSpeed(Builder builder) {
            return builder.speed;
        }

        public static String getVoiceSaveDir(Builder builder) {
            return builder.voice_save_dir;
        }

        public static String getTTSServiceUrl(Builder builder) {
            return builder.tts_service_url;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static boolean isQuoteMode(Builder builder) {
            return builder.quoteMode;
        }

        public static boolean needSplitOf(Builder builder) {
            return builder.needSplit;
        }

        public static String getEngDictFile(Builder builder) {
            return builder.engDictFile;
        }

        public static String getMelganFile(Builder builder) {
            return builder.melganfile;
        }

        public static String getTTSLanguage(Builder builder) {
            return builder.ttsLanguage;
        }

        public static String getAcousticFile(Builder builder) {
            return builder.acousticfile;
        }

        public static String getTextFile(Builder builder) {
            return builder.textfile;
        }

        public static boolean isCpuOptimization(Builder builder) {
            return builder.cpuOptimization;
        }

        public static float getCpuOptimizationLevel(Builder builder) {
            return builder.cpuOptimizationLevel;
        }
    }
}
