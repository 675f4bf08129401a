/*
 * Presenter holding a ReaderCallback and a VoiceViewModel as non-null final fields. Its playing
 * check reports PlayContentManager.isLocalOrFreeTime, release does nothing, and handleMessage
 * returns false, which under Handler.Callback leaves every message to the Handler's own
 * handleMessage.
 */
package com.qq.reader.audiobook.player.presenter;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import audiobook.playback.PlayContentManager;

import com.qq.reader.audiobook.player.model.VoiceViewModel;
import com.qq.reader.core.utils.Releasable;

import reader.callback2.ReaderCallback;

public class VoicePresenter implements Releasable, Handler.Callback {
    @NonNull
    public final ReaderCallback callback;
    @NonNull
    public final VoiceViewModel viewModel;

    public VoicePresenter(@NonNull ReaderCallback readerCallback, @NonNull VoiceViewModel viewModel) {
        this.callback = readerCallback;
        this.viewModel = viewModel;
    }

    public boolean isPlaying() {
        return PlayContentManager.getInstance().isLocalOrFreeTime();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }
}
