/*
 * Contract for the audiobook component, which is set up through init with a Context and then
 * drives two kinds of playback: audio files by book and chapter id, and text-to-speech from a mark
 * with text and a position. Callers observe it through two listener kinds, StateListener and
 * TtsCallback, and each kind has its own register and unregister overload.
 */
package com.qq.reader.audiobook;

import android.content.Context;

import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.common.mark.Mark;

import component.ComponentInitializer;

import app.model.DataItem;

import app.audio.tts.StateListener;
import app.audio.tts.TtsCallback;

public interface AudioBookService extends ComponentInitializer {

    @Override
    void init(Context context);
    void start();
    void exit();

    void startAudioPlay(long bookId, int chapterId, boolean isCached);

    void startTtsPlay(Mark mark, String text, int pos, boolean resumeVoice);

    boolean isPlaying();

    boolean isPlayingRelatedBookId(String id);

    void registerListener(StateListener listener);
    void unregisterListener(StateListener listener);

    void registerListener(TtsCallback listener);
    void unregisterListener(TtsCallback listener);

    Mark getCurrentPlayingMark();

    DataItem getCurSentenceRange();

    void playOrPause();

    VoiceInfo getCurTtsVoice();

    void resume();

    void pause();

    int getPlayState();

    boolean hasListenBookRecord();
}
