/*
 * Makes no sound, unlike the plugin's real player, which speaks the text: play() only posts
 * delayed callbacks on the main looper, one per sentence when the simulated reading reaches its
 * end and one for the whole buffer a character's time later. Pause, stop and destroy bump
 * generation, so any callback still queued from an older run does nothing.
 */
package com.tencent.baiduttsplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.ttsengine.BaseTtsPlayer;
import com.qq.ttsengine.TtsListener;

import java.util.ArrayList;
import java.util.List;

import speech.TtsSpeakParams;
import tts.facade.SpeakShowHandler;
import ttsstate.EngineInitListener;
import voice.TtsVoice;

/**
 * Stand-in for the Baidu read-aloud plugin's player (a plugin the app installs; no registry
 * serves it). It makes no sound: it "reads" each buffer the sentence queue hands it at a fixed
 * pace per character, reporting the progress sentence by sentence and the end of the buffer, as
 * the plugin's player reports them.
 */
public class TTSMainBDPlayerDelegate extends BaseTtsPlayer {

    /** Reading time of one character at speed 5 (the plugin's default). */
    private static final long MILLIS_PER_CHAR = 40L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TtsVoice> voices = new ArrayList<>();
    private int speed = 5;
    /** Incremented on each start, pause and stop, so the steps of an older reading are dropped. */
    private int generation;

    public TTSMainBDPlayerDelegate(Context context, TtsListener listener) {
        super(context);
        mListener = listener;
        mShowHandler = new SpeakShowHandler(listener);
        TtsVoice voice = new TtsVoice();
        voice.setIdentifier("bd_etts_normal_female");
        voice.setName("普通女声");
        voice.setType(1);
        voices.add(voice);
        mCurSpeaker = voice;
    }

    @Override
    public boolean isApkInstalled() {
        return true;
    }

    @Override
    public void initEngine() {
        initEngine(null);
    }

    @Override
    public void initEngine(EngineInitListener callback) {
        mEngineInited = true;
        if (callback != null) {
            callback.onEngineReady();
        }
        changeState(2);
    }

    @Override
    public void play() {
        super.play();
        if (mCurResult == null || mCurResult.getType() != 2 || mCurResult.getSpeakParams() == null) {
            return;
        }
        final TtsSpeakParams buffer = mCurResult.getSpeakParams();
        final int run = ++generation;
        mShowHandler.onSpeakSentence(buffer, false);
        long at = 0L;
        // Each sentence of the buffer is reported when the reading reaches its end.
        List<TtsSpeakParams> sentences = buffer.getSplits();
        if (sentences != null) {
            for (final TtsSpeakParams sentence : sentences) {
                String text = sentence.getText();
                at += charMillis() * (text == null ? 0 : text.length());
                handler.postDelayed(() -> {
                    if (run == generation) {
                        mShowHandler.onSpeakProgress(sentence.getEndPosInParent());
                    }
                }, at);
            }
        }
        String content = buffer.getContent();
        at = Math.max(at, charMillis() * (content == null ? 1 : Math.max(1, content.length())));
        handler.postDelayed(() -> {
            if (run != generation) {
                return;
            }
            int type = buffer.getType();
            if (type > 0 && type <= 6) {
                mListener.quit();
            } else {
                mShowHandler.onSentenceEnd(buffer);
                mCurResult = null;
            }
        }, at + charMillis());
    }

    private long charMillis() {
        // Stands in for real speech timing, which this class does not have: 40 * 5 / speed ms per
        // character, so 40 ms at speed 5, 20 ms at speed 10 and 200 ms at speed 1; a speed of 0 or
        // below is treated as 1.
        return MILLIS_PER_CHAR * 5 / Math.max(1, speed);
    }

    @Override
    public void pause() {
        generation++;
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void stop() {
        generation++;
    }

    @Override
    public void destroy() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        mDataSatisfied = false;
    }

    @Override
    public void repeat() {
        changeState(4);
    }

    @Override
    public void speechNext() {
        int state = mCurState.getStateCode();
        if (state == 2 || state == 4) {
            handler.post(this::play);
        }
    }

    @Override
    public boolean setSpeed(int speed) {
        this.speed = speed;
        return true;
    }

    @Override
    public boolean setVoice(TtsVoice voice) {
        if (voice == null || voice.getType() != 1) {
            return false;
        }
        mCurSpeaker = voice;
        mListener.notifyVoiceChange();
        return true;
    }

    @Override
    public boolean setVoice(String voice) {
        for (TtsVoice each : voices) {
            if (each.getIdentifier().equals(voice)) {
                return setVoice(each);
            }
        }
        return false;
    }

    @Override
    public String getCurVoice() {
        return mCurSpeaker.getIdentifier();
    }

    @Override
    public List<TtsVoice> getVoices() {
        return voices;
    }

    @Override
    public int getTTSType() {
        return 1;
    }

    @Override
    public String getEngineTag() {
        return "baidu";
    }

    @Override
    public int getEngineType() {
        return 1;
    }

    @Override
    public boolean needPreload() {
        return false;
    }

    @Override
    public boolean isSupportVoice(TtsVoice voice) {
        return voice != null && voice.getType() == 1;
    }

    @Override
    public boolean onSpeechMixModeChanged(int lineModel) {
        return true;
    }
}
