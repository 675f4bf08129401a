package app.tts.control;

import androidx.annotation.Nullable;

import com.ixlefen.tts.basic.platform.TtsEngine;
import com.ixlefen.tts.basic.platform.voice.VoiceType;
import com.ixlefen.tts.sdk.DownloadStatus;

import java.util.Map;

import app.download.BasicResourceState;
import listener.PlayStateListener;
import listener.TtsCallback;
import tts.speak.SpeakContent;

/**
 * The read-aloud player that asks its sources (VoiceSelector, SpeedProvider) for the voice and
 * speed to use: its engines and their resources, its voices, and the content it speaks. YwTtsSDK
 * is one.
 */
public interface TtsController {

    @Nullable
    String getCurrentChapterId();

    void registerExtensions(Map<String, TtsEngine> extensions);

    BasicResourceState getEngineExtension(String engineType);

    void downloadBasicResource(String engineType, TtsCallback<DownloadStatus> callback);

    void downloadVoiceResource(VoiceType voice, TtsCallback<ToggleState> callback);

    boolean isVoiceResourceReady(VoiceType voice);

    void getVoiceList(VoiceCallback callback);

    void getVoiceListByChapter(String chapterId, VoiceCallback callback);

    void setVoiceSource(@Nullable VoiceSelector selector);

    void setSpeedSource(@Nullable SpeedProvider speedSource);

    void setStateListener(PlayStateListener delegate);

    void start2(SpeakContent content);

    void setNextContent(SpeakContent content);

    void pause();

    void resume();

    void reloadSpeed();

    void reloadVoice();

    void stop();
}
