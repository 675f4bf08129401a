/*
 * Process-wide singleton that drives text-to-speech playback. initPlayer chooses a player delegate
 * from which plugin files exist on disk, or from a stored preference. It wires that player to a
 * sentence queue, registers phone and media-button handling, and binds TtsFakeService. Playback
 * commands (start, pause, resume, repeat, speechNext, speed, voice) go to the current player. The
 * player reports back through the TtsListener callbacks, which are posted as numbered messages to
 * the Handler the caller registered, and are dropped while none is registered. Audio focus changes
 * pause, resume or quit playback. initPlayer must run before start or setDataProducer, and release
 * tears all of it down.
 */
package com.qq.reader.plugin.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ttsstate.EngineInitState;
import ttsstate.ErrorState;

import com.qq.reader.core.BaseApplication;
import com.qq.ttsengine.DataProducer;
import com.qq.ttsengine.TtsListener;
import com.qq.ttsengine.aitts.AiTtsPlayerDelegate;
import com.qq.ttsengine.BaseTtsPlayer;
import com.tencent.baiduttsplugin.TTSMainBDPlayerDelegate;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;

import storage.AppPaths;
import speech.TtsSpeakParams;
import voice.TtsVoice;

import java.io.File;
import java.util.List;

public class TtsFacade implements TtsListener {

    public static final String TAG = "TtsFacade";
    /**
     * Created lazily by myFacade; TtsSysControlHelper reaches the facade through it, so its call
     * handling acts on the same player the UI set up.
     */
    static TtsFacade sTtsFacade = null;
    static final Object lock = new Object();
    private static final String BD_TTS_FILE_NAME = "bdttsplugin";
    private static final String AI_TTS_FILE_NAME = "aittsplugin";
    /**
     * Target of every listener callback. It is set by registHandler and cleared by removeHandler
     * and by release; each callback checks it for null, so events are lost while no handler is
     * registered.
     */
    private Handler mHandler;
    /**
     * 用于存放句子，下方
     * {@link DefaultSentenceQueue}
     */
    private SentenceQueue mSource;
    /**
     * Null before initPlayer and after release. Most public methods check it and fall back to a
     * default (state 1, false, "-1", null), while start and setDataProducer use it without a
     * check.
     */
    private BaseTtsPlayer mMainPlayer;
    private AudioManager mAudioManager;
    private boolean mIsTtsMode;
    private TtsSysControlHelper mHelper;

    private static final String BD_TTS_DAT_FILE = "libs"
            + File.separator
            + "bd_etts_normal_female.dat";
    private static final String AI_TTS_PATH = File.separator + "ai_tts" + File.separator;
    /**
     * Starts at 0. release resets it to 0 and the plugin checks overwrite it with 1 or 2, so
     * initPlayer reads the stored preference only when neither plugin file is present.
     */
    private int mTtsType = 0;//1 百度 2 搜狗

    private TtsFacade() {

    }

    private Context mContext;

    /**
     * Set only when a transient focus loss paused active playback, so regaining focus resumes what
     * focus loss paused and never a pause the user made.
     */
    private boolean mNeedResume = false;


    public static final int TTS_TYPE_BAIDU = 1;
    public static final int TTS_TYPE_SOUGOU = 2;


    /**
     * 初始化语音播放器
     *
     * @param context
     */
    public void initPlayer(Context context, String bid) {
        Log.i(TAG, "initTtsPlayer,bid:" + bid);
        // Releasing first lets initPlayer be called again, for example for another bid: the old
        // player, queue, helper, focus request and service binding are dropped before new ones are
        // made. It also zeroes mTtsType, so the plugin check below starts fresh.
        release();
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        checkPluginState();
        Log.i(TAG, "initTtsPlayer,mTtsType:" + mTtsType);
        // Example: with no BD zip or dat file and no AI zip, mTtsType stays 0, so the stored
        // "tts_type" is used; it defaults to 1 and gives the BD delegate, and any other stored
        // value selects the AI delegate.
        if (mTtsType == 0) {
            int ttstype = MMKV.defaultMMKV().getInt("tts_type", 1);
            mTtsType = ttstype;
        }
        if (mTtsType == TTS_TYPE_BAIDU) {
            mMainPlayer = new TTSMainBDPlayerDelegate(context.getApplicationContext(), this);

        } else {
            mMainPlayer = new AiTtsPlayerDelegate(context.getApplicationContext(), this);
        }
        mMainPlayer.setBid(bid);
        // The queue and player point at each other: the player reads from the queue, and the queue
        // hands data on through setDataDest. Both must exist before playback starts.
        mSource = new DefaultSentenceQueue(30000);
        mMainPlayer.setDataSource(mSource);
        mSource.setDataDest(mMainPlayer);
        mHelper = new TtsSysControlHelper();
        // Registers call-state and media-button handling, which call back into this facade through
        // myFacade.
        mHelper.initHelper();

        // The connection callbacks are empty; release undoes this binding through
        // unbindFromService with the same mContext.
        TtsFakeServiceHelper.bindToService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
    }

    public LiveData<Integer> getStateLiveData() {
        // Without a player, each call returns a fresh LiveData holding 1 that is not linked to any
        // later player. Observers must fetch again after initPlayer to see real states.
        if (mMainPlayer == null) {
            Log.i(TAG, "getStateLiveData()... mainPlayer is null");
            MutableLiveData<Integer> notInitValue = new MutableLiveData<>();
            // 1: 未初始化
            notInitValue.setValue(1);
            return notInitValue;
        } else {
            return mMainPlayer.getStateLiveData();
        }
    }

    private boolean isTtsDatFileExist() {
        String ttsPath = AppPaths.TTS_PLUGIN_DIR + BD_TTS_DAT_FILE;
        File ttsFileData = new File(ttsPath);
        return ttsFileData.exists();
    }

    /**
     * Both the plugin zip and the voice data file must exist. A true result also sets mTtsType as
     * a side effect.
     */
    private boolean isBdTtsInstalled() {
        String ttsPath = AppPaths.TTS_PLUGIN_DIR + BD_TTS_FILE_NAME + ".zip";
        File ttsFile = new File(ttsPath);
        boolean isDatFileExist = isTtsDatFileExist();
        Log.i(TAG, "ttsFile exists =" + ttsFile.exists() + " isDatFileExist = " + isDatFileExist);
        boolean istts = ttsFile.exists() && isDatFileExist;
        Log.i(TAG, "isBdTTSInstalled = " + istts);
        if (istts) {
            mTtsType = TTS_TYPE_BAIDU;
        }
        return istts;
    }

    private boolean isAiTtsInstalled() {
        String aittsPath = BaseApplication.getInstance().getFilesDir().getAbsolutePath()
                + AI_TTS_PATH + AI_TTS_FILE_NAME + ".zip";
        File aittsFile = new File(aittsPath);
        boolean isaitts = aittsFile.exists();
        Log.i(TAG, "isAiTtsInstalled = " + isaitts);
        if (isaitts) {
            mTtsType = TTS_TYPE_SOUGOU;
        }
        return isaitts;
    }

    /**
     * The BD plugin is checked first, so with both plugins installed mTtsType ends at 1 and
     * isAiTtsInstalled is not called.
     */
    public boolean checkPluginState() {
        if (isBdTtsInstalled()) {
            return true;
        }
        if (isAiTtsInstalled()) {
            return true;
        }
        return false;
    }

    /**
     * Checks again under lock, so concurrent first calls still build a single instance.
     */
    public static TtsFacade myFacade() {
        if (sTtsFacade == null) {
            synchronized (lock) {
                if (sTtsFacade == null) {
                    sTtsFacade = new TtsFacade();
                }
            }
        }
        return sTtsFacade;
    }

    /**
     * Requires initPlayer first, because mMainPlayer is not null-checked here.
     */
    public void setDataProducer(DataProducer producer) {
        mMainPlayer.setDataProducer(producer);
    }

    public void registHandler(Handler handler) {
        mHandler = handler;
    }

    public void removeHandler() {
        mHandler = null;
    }

    public boolean isTtsMode() {
        // Any state other than 1 (not initialised) counts as TTS mode, including paused and
        // stopped.
        return getCurrentState() != 1;
    }

    // 2: 播放中 4: 恢复播放
    public boolean isPlaying() {
        return getCurrentState() == 2 || getCurrentState() == 4;
    }

    private void stop() {
        if (mMainPlayer != null) {
            mMainPlayer.changeState(5);
        }

    }

    /**
     * The state-change message is posted with 3 even when pause returned early because there was
     * no player or it was already paused.
     */
    public void callbackPause() {
        pause();
        notifyChangeState(3);
    }

    public void pause() {
        if (mMainPlayer == null) {
            return;
        }
        // 3 is the state this method sets, so a repeated pause is ignored.
        if (getCurrentState() == 3) {
            return;
        }
        mMainPlayer.changeState(3);
    }

    /**
     * As with callbackPause, 4 is posted whether or not resume actually changed the player.
     */
    public void callbackResume() {
        resume();
        notifyChangeState(4);
    }

    public void resume() {
        if (mMainPlayer == null) {
            return;
        }
        // States 2 and 4 both count as playing, so resume acts only when playback is in some other
        // state.
        if (isPlaying()) {
            return;
        }
        mMainPlayer.changeState(4);
    }

    public void repeat() {
        if (mMainPlayer != null) {
            mMainPlayer.repeat();
        }
    }

    public void speechNext() {
        if (mMainPlayer != null) {
            mMainPlayer.speechNext();

        }
    }

    public void start() {

        // Precondition: initPlayer has set mAudioManager and mMainPlayer. Playback moves to state
        // 2 only once focus is granted. A refusal goes through quit, which only posts a message to
        // the registered handler.
        int audioFocusResult = mAudioManager.requestAudioFocus(mAudioFocusedChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioFocusResult) {
            mIsTtsMode = true;
            mMainPlayer.changeState(2);
        } else {//听书进程获取转入焦点失败
            Log.e(TAG, "requestAudioFocus fail,audioFocusResult= " + audioFocusResult + ",so quit stop tts!");
            quit();
        }
    }

    public void release() {
        // stop runs first, so the player still exists to receive state 5. The queue is released
        // before the player is destroyed.
        stop();
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }

        if (mMainPlayer != null) {
            mMainPlayer.destroy();
            mMainPlayer = null;
        }
        removeHandler();
        if (mHelper != null) {
            mHelper.destroyHelper();
            mHelper = null;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusedChangeListener);
        }
        mIsTtsMode = false;
        mTtsType = 0;
        if (mContext != null) {
            // Unbinding needs the context stored by initPlayer, so mContext is cleared only
            // afterwards.
            TtsFakeServiceHelper.unbindFromService(mContext);
        }
        mContext = null;

    }

    public int getCurrentState() {
        if (mMainPlayer == null) {
            return 1;
        } else {
            return mMainPlayer.getState();
        }
    }

    @Override
    public void turnPage(TtsSpeakParams speakParams) {
        // Null params means no page turn is needed and only logs; otherwise the params travel to
        // the handler as the message object.
        if (null != speakParams) {
            Log.i(TAG, "tts | 通知翻页:" + speakParams.getContent());
            if (mHandler != null) {
                mHandler.obtainMessage(200007, speakParams).sendToTarget();
            }
        } else {
            Log.i(TAG, "tts | 已经翻过了哈");
        }
    }

    @Override
    public void sentenceStart(TtsSpeakParams speakParams) {
        // speakParams is dereferenced for logging, so the player must not pass null here; the same
        // holds for sentenceEnd.
        Log.i(TAG, "tts | sentenceStart：" + speakParams.getContent());
        if (mHandler != null) {
            mHandler.obtainMessage(200003, speakParams).sendToTarget();
        }
    }

    @Override
    public void sentenceEnd(TtsSpeakParams speakParams) {
        Log.i(TAG, "tts | sentenceEnd：" + speakParams.getContent());

        if (mHandler != null) {
            mHandler.obtainMessage(200004, speakParams).sendToTarget();
        }
    }


    public void sentenceProgress(TtsSpeakParams speakParams, int progress) {

    }

    @Override
    public void sourceEnd() {
        Log.i(TAG, "tts | sourceEnd");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(200006);
        }
    }

    @Override
    public void notifyVoiceChange() {
        //通知播放语音变化
    }

    public void notifyInitError() {
    }


    @Override
    public void error(int ttsError) {
        Log.i(TAG, "error code = " + ttsError);
        // The stack trace of a new exception records the call path that reported the error. The
        // error code travels as arg1 of the message.
        Log.printErrStackTrace(TAG, new Exception("tts-error"), null, null);
        if (mHandler != null) {
            mHandler.obtainMessage(200001, ttsError, 0).sendToTarget();
        }
    }


    /**
     * On gain, playback resumes only if a transient loss paused it and the player is not in its
     * init or error state. A duck or transient loss during playback pauses and sets mNeedResume. A
     * permanent loss quits. Any exception is logged rather than thrown back into AudioManager.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusedChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                Log.i(TAG, "onAudioFocusChange ,focusChange= " + focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:

                        // In the init or error state mNeedResume is left set, so a later gain can
                        // still resume.
                        if (mMainPlayer != null && ((mMainPlayer.getCurState() instanceof EngineInitState)
                                || (mMainPlayer.getCurState() instanceof ErrorState))) {
                            Log.e(TAG, "onAudioFocusChange reFocus,do nothing, because player is not right state =" + mMainPlayer.getCurState().getStateCode());
                        } else {
                            if (mNeedResume) {
                                Log.i(TAG, "onAudioFocusChange ,resume ");
                                resume();
                                mNeedResume = false;
                            }
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (isPlaying()) {
                            mNeedResume = true;
                            Log.i(TAG, "onAudioFocusChange ,pause  ");
                            //音频焦点由休共享临时失去，需要暂停播放，焦点获取后继续播放
                            pause();
                        }
                        break;

                    // quit only posts message 200009; nothing is released here.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //焦点永久失去时关闭听书进程
                        quit();
                }

            } catch (Exception e) {

                Log.printErrStackTrace(TAG, e, null, null);
            }

        }
    };

    public boolean onSpeechMixModeChanged(int mode) {
        return mMainPlayer == null ? false : mMainPlayer.onSpeechMixModeChanged(mode);
    }

    @Override
    public void quit() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(200009);
        }
    }

    @Override
    public void installApk() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(200008);
        }
    }


    public void notifyChangeState(int state) {
        if (mHandler != null) {
            // The new state travels as arg1; callbackPause and callbackResume are the callers in
            // this class.
            mHandler.obtainMessage(200012, state, 0).sendToTarget();
        }
    }

    public boolean changeSpeed(int progress) {
        return mMainPlayer == null ? false : mMainPlayer.setSpeed(progress);

    }

    public boolean changeVoice(String voice) {
        return mMainPlayer == null ? false : mMainPlayer.setVoice(voice);
    }

    public String getCurVoice() {
        return mMainPlayer == null ? "-1" : mMainPlayer.getCurVoice();
    }

    public List<TtsVoice> getVoices() {
        return mMainPlayer == null ? null : mMainPlayer.getVoices();
    }

    /**
     * Installed plugins override the player's value, and BD wins as in checkPluginState, so with
     * both installed this returns 1. Each check that runs also overwrites mTtsType.
     */
    public int getTTSType() {
        // Stays 0 only when there is no player and neither plugin file exists.
        int type = 0;
        if (mMainPlayer != null) {
            type = mMainPlayer.getTTSType();
        }
        if (isBdTtsInstalled()) {
            type = TTS_TYPE_BAIDU;
        } else if (isAiTtsInstalled()) {
            type = TTS_TYPE_SOUGOU;
        }

        return type;
    }

}
