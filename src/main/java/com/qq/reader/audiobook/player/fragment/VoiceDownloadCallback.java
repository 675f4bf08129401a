/*
 * Follows one TTS voice download for a single grid cell. It posts progress, completion and failure
 * onto the grid list's queue so the adapter is updated on the main thread. It reaches the
 * fragment's grid through the VoiceItemClickHandler that created it. When onSentenceStart reports
 * the download finished, it asks that handler to play the voice.
 */
package com.qq.reader.audiobook.player.fragment;

import android.util.Log;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.adapter.VoiceListAdapter;
import com.qq.reader.audiobook.tts.TtsProgressListener;
import com.qq.reader.core.utils.ToastUtil;

import voice.TtsVoice;

public class VoiceDownloadCallback  implements TtsProgressListener {

    private final VoiceItemClickHandler handler;
    private final int position;
    private final TtsVoice voice;

    public VoiceDownloadCallback(VoiceItemClickHandler handler,int position, TtsVoice voice) {
        this.handler = handler;
        this.position = position;
        this.voice = voice;
    }

    private void resetProgress(int position) {
        VoiceListAdapter adapter = handler.fragment.gridAdapter;
        adapter.updateDownloadState(false,position, 0f);
    }

    private void updateProgress(int position, float progress) {
        VoiceListAdapter adapter = handler.fragment.gridAdapter;
        adapter.updateDownloadState(false,position, progress);
    }

    private void markComplete(int position) {
        VoiceListAdapter adapter = handler.fragment.gridAdapter;
        adapter.updateDownloadState(true,position, 100f);
    }

    @Override
    public void onProgress( long downloaded, long total) {
        // This is a percentage: 512 of 2048 gives 25.0. The cast to float happens before the
        // division, so it is not integer division.
        float progress = (float) downloaded / total * 100f;
        handler.fragment.gridList.post(() -> updateProgress(position, progress));
    }

    @Override
    public void onSentenceStart(String identifier, String voiceName) {
        // The cell is marked complete at 100 before playback is tried. Both tasks go to the same
        // view queue and run in the order they were posted.
        handler.fragment.gridList.post(() -> markComplete(position));        // 下载完成：标记为完成
        // Posted to the main thread. It only plays if this voice is still the last one
        // clicked.
        handler.fragment.gridList.post(() -> handler.playSelectedVoice(voice));
         
    }
    @Override
    public void onSentenceDone(String identifier, String voiceName) {
        Log.e(AudioVoiceListFragment.TAG, "voice download failed, voiceName: " + voiceName);
        ToastUtil.show(R.string.voice_download_failed);
        // After the failure toast, the cell is reset to not downloaded with zero progress.
        handler.fragment.gridList.post(() -> resetProgress(position));
    }

}
