/*
 * Handles clicks on the TTS voice grid. A voice that is already downloaded is switched to at once;
 * otherwise it is first fetched through a VoiceDownloadCallback, which later calls
 * playSelectedVoice. The fragment's currentVoice is shared state: every TTS click sets it, and
 * playSelectedVoice proceeds only while it still holds the same voice id. A download that finishes
 * for an older click, or after an audio item was picked, therefore does nothing. A switch updates
 * the selection, sets the TtsPlayer voice, reports old and new values, then notifies
 * AudioBookPlayActivity.
 */
package com.qq.reader.audiobook.player.fragment;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import audiobook.playback.PlayContentManager;

import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.adapter.VoiceListAdapter;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.ServiceLocator;

import app.audiobook2.AudioBookStats;
import audiohelper.PlayerStat;
import app.audiobook2.ClickGuard;

import app.audio.model.ItemBase;

import voice.TtsVoice;

public class VoiceItemClickHandler implements VoiceListAdapter.ItemClickListener {
    public final AudioVoiceListFragment fragment;

    public VoiceItemClickHandler(AudioVoiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, ItemBase voiceObj) {
        if (fragment.gridAdapter == null) {
            return;
        }
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        // Items that are not TtsVoice are ignored, and currentVoice is left unchanged.
        if (voiceObj instanceof TtsVoice){
            fragment.currentVoice = voiceObj;
            TtsVoice voice = (TtsVoice) voiceObj;
            if (!TtsPlayer.getInstance().isVoiceDownloaded2(voice.getIdentifier())) {
                // 本地不存在：先下载，下载完成后再播放
                TtsPlayer.getInstance().prepareVoice(
                    voice.getIdentifier(),
                        new VoiceDownloadCallback(this,position,voice)
                );
            } else {
                // 本地存在：直接切换 TTS 音色
                playSelectedVoice(voice);
            }
        }
    }

    public final void playSelectedVoice(TtsVoice selectedVoice) {
        ItemBase currentVoice = fragment.currentVoice;
        if (!(currentVoice instanceof TtsVoice)) {
            Log.i(AudioVoiceListFragment.TAG, "tts play ignored, already switch to play audio");
            return;
        } else if (((TtsVoice) currentVoice).getVoiceId()!= selectedVoice.getVoiceId()) {
            Log.i(AudioVoiceListFragment.TAG, "Not last click voice, voiceName: " + selectedVoice.getVoiceName());
            return;
        }

        fragment.updateSelection(selectedVoice);

        // The old value is read before setVoice changes the player's voice, so the stat report and
        // the activity both receive the previous value.
        String ttsVoiceOld = getCurrentVoiceName();
        String ttsVoiceNew = String.valueOf(selectedVoice.getVoiceValue());



        TtsPlayer.getInstance().setVoice(selectedVoice.getIdentifier());
        PlayerStat.reportVoiceSwitch(ttsVoiceOld,ttsVoiceNew);


        FragmentActivity activity = fragment.getActivity();
        // By this point the voice has already been switched. An invalid activity only skips the
        // activity notification.
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        }
        if (activity instanceof AudioBookPlayActivity) {
            ((AudioBookPlayActivity)activity).onTtsVoiceSelected(selectedVoice,ttsVoiceOld);
        } 
    }
    public final String getCurrentVoiceName(){
        // For an audio book, the current book id is reported as the old value. Otherwise it is the
        // current TTS voice value, or an empty string when there is none.
        if(PlayContentManager.getInstance().isAudioBook()){
            return String.valueOf(PlayContentManager.getInstance().getCurrentBookId());
        }else{
            VoiceInfo ttsInfoNew  = ServiceLocator
                .getService(AudioBookService.class).getCurTtsVoice();
            return ttsInfoNew != null?String.valueOf(ttsInfoNew.value):"";
        }
    }

}
