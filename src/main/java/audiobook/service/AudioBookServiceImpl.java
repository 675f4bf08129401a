/*
 * Implements AudioBookService, registered under an ARouter path, as a thin facade. Playback
 * control goes to the AudioPlayController singleton, listener registration and the play queue go
 * to TtsController, play starts go to AudioBookPlayManager, and questions about the current book
 * go to PlayContentManager and AudioPrefs. The one method with its own logic,
 * isPlayingRelatedBookId, decides whether the playing mark belongs to a given book by checking
 * saved preferences and then cached audio lists.
 */
package audiobook.service;

import android.content.Context;
import android.text.TextUtils;

import audiobook.playback.AudioBookPlayManager;
import audiobook.playback.PlayContentManager;

import app.audio.model.AudioItem;
import app.audio.model.ItemBase;
import app.audio.prefs.AudioPrefs;
import app.audio.repo.AudioListCache;
import app.audio.tts.StateListener;
import app.audio.tts.TtsCallback;
import voice.TtsVoice;
import app.audio3.AudioPlayController;
import app.model.DataItem;
import audioplayer.TtsController;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.model.audio.entity.Audio;

import java.util.List;

@Route(path = "/audioBookModule/audioBookServiceImpl")
public class AudioBookServiceImpl implements AudioBookService {

    /**
     * The shared TtsController, taken when this object is built; every listener method and
     * getCurSentenceRange go through it.
     */
    public final TtsController player = TtsController.getInstance();

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean hasListenBookRecord() {
        return AudioPrefs.hasAnyLastAudioId();
    }

    @Override
    public VoiceInfo getCurTtsVoice() {
        TtsVoice currentVoice = TtsPlayer.getInstance().getCurrentVoiceItem();
        // When the TtsPlayer has no current voice item, the last identifier saved in AudioPrefs is
        // used, so a voice is still reported.
        String voiceId = currentVoice == null ? AudioPrefs.getLatestTtsIdentifier() : currentVoice.getIdentifier();
        return VoiceInfo.getVoiceInfo(voiceId);
    }

    /**
     * Checks in order and returns at the first match. First, the last audio saved for bookId
     * equals the mark id. Second, bookId is a positive number and the list cached under it holds
     * an item whose adid is the mark id. Third, the mark id is a positive number and the list
     * cached under it holds an item whose cbid is bookId.
     */
    @Override
    public boolean isPlayingRelatedBookId(String bookId) {
        Mark mark = PlayContentManager.getInstance().getCurrentMark();
        if (mark == null) return false;

        String markId = mark.getId();
        if (TextUtils.isEmpty(markId)) return false;

        // For example, bookId "100" with saved last audio "900" while mark "900" plays gives true
        // without touching the cache.
        if (TextUtils.equals(AudioPrefs.getLastAudioIdForBook(bookId), markId)) {
            return true;
        }

        long bId;
        try {
            bId = Long.parseLong(bookId);
        } catch (NumberFormatException e) {
            // A non-numeric bookId, or one at or below zero, returns false before the check on the
            // list cached under the mark id.
            return false;
        }
        if (bId <= 0) return false;

        // Match when the audio list cached for the given book id contains the playing audio id.
        List<ItemBase> items = AudioListCache.getInstance().getAudioList(bId);
        if (items != null && !items.isEmpty()) {
            for (ItemBase item : items) {
                // Entries that are not an AudioItem, or that have no Audio, are skipped.
                if (!(item instanceof AudioItem)) continue;
                Audio audio = ((AudioItem) item).getAudio();
                if (audio == null) continue;
                if (TextUtils.equals(markId, audio.getAdid())) return true;
            }
        }

        long audioId = 0L;
        try {
            // A non-numeric mark id leaves audioId at 0, which skips the last check.
            audioId = Long.parseLong(markId);
        } catch (NumberFormatException ignored) {
        }
        if (audioId > 0) {
            List<ItemBase> albumItems = AudioListCache.getInstance().getAudioList(audioId);
            if (albumItems != null && !albumItems.isEmpty()) {
                for (ItemBase item : albumItems) {
                    if (!(item instanceof AudioItem)) continue;
                    Audio audio = ((AudioItem) item).getAudio();
                    if (audio == null) continue;
                    if (TextUtils.equals(markId, audio.getAdid()) && TextUtils.equals(bookId, audio.getCbid())) {
                        return true;
                    }
                    // Any entry whose cbid equals bookId is enough, whatever its adid. For
                    // example, mark "900" whose cached list has an entry with cbid "100" matches
                    // bookId "100".
                    if (TextUtils.equals(bookId, audio.getCbid())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * TtsCallback listeners go to registerListener, while the StateListener overload below goes to
     * addControlListener; unregister through the matching overload.
     */
    @Override
    public void registerListener(TtsCallback listener) {
        player.registerListener(listener);
    }

    @Override
    public void startAudioPlay(long bookId, int chapterId, boolean autoPlay) {
        // Passes the application context, so callers need no Context of their own.
        AudioBookPlayManager.getInstance().startAudioPlay(BaseApplication.getInstance(),
                bookId, chapterId, autoPlay);
    }

    @Override
    public void startTtsPlay(Mark mark, String voice, int chapterId, boolean autoPlay) {
        AudioBookPlayManager.getInstance().startTtsPlay(BaseApplication.getInstance(),
                mark, voice, chapterId, autoPlay);
    }

    @Override
    public void unregisterListener(TtsCallback listener) {
        player.unregisterListener(listener);
    }

    @Override
    public void registerListener(StateListener listener) {
        player.addControlListener(listener);
    }

    @Override
    public void unregisterListener(StateListener listener) {
        player.removeControlListener(listener);
    }

    @Override
    public void start() {
        AudioPlayController.getInstance().start();
    }

    @Override
    public void pause() {
        AudioPlayController.getInstance().pause();
    }

    @Override
    public void resume() {
        AudioPlayController.getInstance().resume();
    }

    @Override
    public void exit() {
        AudioPlayController.getInstance().exit();
    }

    @Override
    public void playOrPause() {
        AudioPlayController.getInstance().togglePlay();
    }

    /**
     * Returns the controller's raw int state; SameBookResumeHandler treats state 3 differently
     * from the others.
     */
    @Override
    public int getPlayState() {
        return AudioPlayController.getInstance().getPlayState();
    }


    @Override
    public boolean isPlaying() {
        return AudioPlayController.getInstance().isPlaying();
    }

    @Override
    public DataItem getCurSentenceRange() {
        return player.getPlayQueue();
    }

    /**
     * Returns a copy of the held mark, or null; edits to it do not change PlayContentManager.
     */
    @Override
    public Mark getCurrentPlayingMark() {
        return PlayContentManager.getInstance().getCurrentMark();
    }
}
