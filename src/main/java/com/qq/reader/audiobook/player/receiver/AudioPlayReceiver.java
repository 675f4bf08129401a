/*
 * Turns playback broadcasts into calls on registered PlayerStatusListeners and into player and
 * bookmark updates. onReceive picks the play status, then dispatchAction matches the action and
 * runs one branch. Most branches only notify every listener, while prepare, completion,
 * authorization, reload, sync and service exit also seek, persist or resync the current mark
 * through AudioPlaySyncModel, LocalSaveLastBookmarkHandle and AudioPlayController. Listeners live
 * in a static list shared by all receiver instances, while needResume is per instance: a chapter
 * reload sets it and the next prepare resumes playback and clears it.
 */
package com.qq.reader.audiobook.player.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import audiobook.playback.PlayContentManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.constant.AudioConfig;
import com.qq.reader.audiobook.player.core.AudioServiceHelper;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.audiobook.player.model.AudioPlaySyncModel;
import com.qq.reader.audiobook.player.receiver.base.BaseBroadcastReceiver;
import com.qq.reader.audiobook.player.PlayerStatusListener;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.bookhandle.download.audio.ClassifyStatistics;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import app.audio.prefs.AudioPrefs;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio.timing.TtsServiceHelper;

import app.audio3.AudioPlayController;

import audioplayer.AudioController;

import audio.floatwindow.AudioFloatManagerHelper;

public class AudioPlayReceiver extends BaseBroadcastReceiver {
    /**
     * CopyOnWriteArrayList lets the dispatch loops iterate while listeners are added or removed,
     * each loop working on a snapshot taken when it started.
     */
    public static CopyOnWriteArrayList<PlayerStatusListener> callbacks = new CopyOnWriteArrayList<>();
    public boolean needResume = false;

    public static void addCallback(PlayerStatusListener cb) {
        Log.d("AudioPlayReceiver", "addCallBak mCallbackList size = " + callbacks.size());
        // Duplicates are rejected by equals, so the same listener is notified once per broadcast.
        if (!callbacks.contains(cb)) {
            Log.d("AudioPlayReceiver", "addCallBak----------");
            callbacks.add(cb);
        }
    }

    /**
     * Removes only the first entry identical to cb; removing through the list during the loop is
     * allowed because the iterator works on a snapshot.
     */
    public static void removeCallback(PlayerStatusListener cb) {
        Iterator<PlayerStatusListener> iterator = callbacks.iterator();
        Log.d("AudioPlayReceiver", "removeCallBack mCallbackList size = " + callbacks.size());
        while (iterator.hasNext()) {
            PlayerStatusListener callback = iterator.next();
            if (callback == cb) {
                Log.d("AudioPlayReceiver", "removeCallBack----------");
                callbacks.remove(callback);
                break;
            }
        }

    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ClassifyStatistics.ACTION_PLAY_STATUS_CHANGED);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_START);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_COMPLETE);
        filter.addAction(ClassifyStatistics.ACTION_AUTHORIZE_RESULT);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_STOP);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_ERROR);
        filter.addAction(AudioConfig.netSwitchKey);
        filter.addAction(ClassifyStatistics.ACTION_PREPARED);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_PAUSE);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_RESUME);

        filter.addAction(ClassifyStatistics.ACTION_SERVICE_EXIT_AUDIO);
        filter.addAction(ClassifyStatistics.ACTION_SERVICE_EXIT_TTS);
        filter.addAction(ClassifyStatistics.ACTION_CHAPTER_RELOAD);
        filter.addAction(ClassifyStatistics.ACTION_CHAPTER_SYNC);
        return filter;
    }

    /**
     * Chooses where playback of the current book should resume. The database mark, looked up by
     * findMark and else by getMark, wins unless the locally saved last mark is on the same chapter
     * and further along. For example, a database mark at chapter 3, 12000 against a last mark at
     * chapter 3, 15000 picks the last mark. With no database mark the last mark is used as is;
     * null comes back without play info or when neither store has a mark.
     */
    public final Mark findResumeMark() {
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        if (playInfo != null) {
            long bid = playInfo.getOnlineBookId();
            Mark dbMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMark(String.valueOf(bid), true);
            if (dbMark == null) {
                dbMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark("" + bid);
            }
            if (dbMark != null) {
                Log.d("LocalSaveLastBook", "db mark  startPoint=" + dbMark.getStartPoint() + ",bid " + dbMark.getBookId() + ",name=" + dbMark.getBookName());
            }
            Mark lastReadBookMark = LocalSaveLastBookmarkHandle.getLastMark(bid);
            if (lastReadBookMark != null) {
                Log.d("LocalSaveLastBook", ",bid " + lastReadBookMark.getBookId() + "LastReadBook mark startPoint=" + lastReadBookMark.getStartPoint() + ",chapterId=" + lastReadBookMark.getCurChapterId());
            }
            if (dbMark != null) {
                if (lastReadBookMark != null && dbMark.getCurChapterId() == lastReadBookMark.getCurChapterId() && lastReadBookMark.getStartPoint() > dbMark.getStartPoint()) {
                    Log.d("LocalSaveLastBook", " user  lastReadBookMark! ");
                    dbMark = lastReadBookMark;
                }
            } else {
                dbMark = lastReadBookMark;
            }
            if (dbMark != null) {
                // A mark from a chapter other than the one now playing is rewound to 0, so the
                // prepare seek starts that chapter from its beginning.
                if (dbMark.getCurChapterId() != playInfo.getChapterId()) {
                    dbMark.setStartPoint(0);
                }
            }
            return dbMark;
        }
        return null;
    }

    public final void dispatchAction(String action, Bundle extras, int playStatus) {
        if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_START)) {
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onPlayStart();
            }
            // After the listeners, the ad logic is given the playing book id and the controller's
            // current chapter index.
            PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
            if (playInfo != null) {
                AdvLogicManager.getInstance().setAudioBookId(playInfo.getOnlineBookId());
                int chapterId = AudioPlayController.getInstance().getChapterIndex();
                AdvLogicManager.getInstance().setMaxRetry(chapterId);
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_STOP)) {
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onPlayStop();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_ERROR)) {
            Iterator<PlayerStatusListener> iterator = callbacks.iterator();
            String message = (extras != null ? extras.getString("message") : null);
            while (iterator.hasNext()) {
                PlayerStatusListener callback = iterator.next();
                if (callback != null)
                    callback.onPlayError(message);
            }
        } else if (TextUtils.equals(action, AudioConfig.netSwitchKey)) {
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onNetSwitch();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_PAUSE)) {
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onPlayPause();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_AUTHORIZE_RESULT)) {
            // The start point is rewound before listeners hear the result; a missing
            // authorize_result extra is reported as onAuthorizeDone instead.
            AudioPlaySyncModel.getInstance().resetStartPoint();
            String authorizeResult = (extras != null ? extras.getString("authorize_result") : null);
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) {
                    if (authorizeResult != null) {
                        cb.onAuthorizeResult(authorizeResult);
                    } else {
                        cb.onAuthorizeDone();
                    }
                }
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_STATUS_CHANGED)) {
            // The chapter-change broadcast goes out before listeners are told the new status.
            sendStatusChangedBroadcast(playStatus);
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) {
                    cb.onStatusChanged(playStatus);
                }
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PREPARED)) {
            // Order on prepare: seek to the resume mark, apply the saved speed, resume if a
            // chapter reload asked for it, then broadcast the status and notify listeners.
            Mark dbMark = findResumeMark();
            if (dbMark != null) {
                if (dbMark.getStartPoint() >= 0) {
                    Log.i("AudioPlayReceiver", "start play startPoint =" + dbMark.getStartPoint());
                    AudioPlayController.getInstance().seekTo(dbMark.getStartPoint());
                }
            }
            AudioPlayController.getInstance().setSpeed(AudioPrefs.getPlaySpeed());
            if (needResume) {
                AudioPlayController.getInstance().resume();
                needResume = false;
            }
            sendStatusChangedBroadcast(playStatus);
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onPrepared();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_COMPLETE)) {
            // When the completed chapter is the last one (chapter count minus one), the position
            // is kept on that last chapter and the start point is reset. For example, with 20
            // chapters and current id 20, it stays on 19.
            int chapterId = AudioPlayController.getInstance().getChapterIndex() - 1;
            Log.i("AudioPlayReceiver", "play complete pos = " + chapterId);
            if (chapterId == AudioPlayController.getInstance().getChapterCount() - 1) {
                int lastChapterId = AudioPlayController.getInstance().getChapterCount() - 1;
                Log.i("AudioPlayReceiver", "play complete lastChapterIndex = " + lastChapterId);
                // The controller position and the shared mark are both set to the last chapter
                // index before its start point is rewound.
                AudioController.getInstance().setPlayPosition(lastChapterId);
                AudioPlaySyncModel.getInstance().setChapterId(lastChapterId);
                AudioPlaySyncModel.getInstance().resetStartPoint();
            }
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null)
                    cb.onPlayComplete();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_RESUME)) {
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onPlayResume();
            }
        }
        else if (TextUtils.equals(action, ClassifyStatistics.ACTION_SERVICE_EXIT_AUDIO) || TextUtils.equals(action, ClassifyStatistics.ACTION_SERVICE_EXIT_TTS)) {
            // Audio exit resets the audio service helper and TTS exit clears the TTS service; both
            // then save the current mark as the last mark, release every float window and notify
            // onServiceExit.
            if (TextUtils.equals(action, ClassifyStatistics.ACTION_SERVICE_EXIT_AUDIO)) {
                Log.i("AudioPlayFloatViewMangerHelper", "ACTION_SERVICE_EXIT->AUDIO");
                AudioServiceHelper.reset();
            } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_SERVICE_EXIT_TTS)) {
                Log.i("AudioPlayFloatViewMangerHelper", "ACTION_SERVICE_EXIT->TTS");
                TtsServiceHelper.clearService();
            }
            LocalSaveLastBookmarkHandle.saveLastMark(PlayContentManager.getInstance().getCurrentMark());
            AudioFloatManagerHelper.getInstance().releaseAll();
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onServiceExit();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_CHAPTER_RELOAD)) {
            // The reload resets the player, records the current chapter at progress 0 and sets
            // needResume, so the next ACTION_PREPARED on this receiver resumes playback.
            PlayerManager.getInstance().resetPlayer();
            PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
            if (playInfo != null) {
                AudioPlaySyncModel.getInstance().syncAudioBook(playInfo.getChapterId(), playInfo.getChapterName(), 0);
            }
            needResume = true;
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onChapterReload();
            }
        } else if (TextUtils.equals(action, ClassifyStatistics.ACTION_CHAPTER_SYNC)) {
            // Listeners are notified before the current chapter is synced into the bookmark.
            for (PlayerStatusListener cb : callbacks) {
                if (cb != null) cb.onChapterSync();
            }
            syncCurrentChapter();
        }
    }

    /**
     * Sends com.qq.reader.chapter.change in-process with the controller's chapter index and
     * listenStatus, which is true only when playStatus is 0.
     */
    public final void sendStatusChangedBroadcast(int playStatus) {
        int chapterId = AudioPlayController.getInstance().getChapterIndex();
        boolean isListening = (playStatus == 0);
        Log.i("AudioPlayReceiver", "sendStatusChangeReceiverToBookDir chapterId : " + chapterId + "  " + isListening);
        Intent i = new Intent("com.qq.reader.chapter.change");
        i.putExtra("curChapterId", chapterId);
        i.putExtra("listenStatus", isListening);
        i.setPackage(BaseApplication.getInstance().getPackageName());
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(i);
    }

    public final void syncCurrentChapter() {
        // Returns quietly when there is no controller or no play info; otherwise records the
        // playing chapter at progress 0.
        if (AudioPlayController.getInstance() == null) {
            return;
        }
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        if (playInfo == null) {
            return;
        }
        AudioPlaySyncModel.getInstance().syncAudioBook(playInfo.getChapterId(), playInfo.getChapterName(), 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle data = intent.getExtras();
        int status;
        // The condition reduces to: action is ACTION_PLAY_STATUS_CHANGED, extras are non-null and
        // they hold the status key. Only then is the status read from the intent; every other case
        // asks the player for its current state.
        if (!(!TextUtils.equals(action, ClassifyStatistics.ACTION_PLAY_STATUS_CHANGED) || data == null) && data.containsKey(ClassifyStatistics.EXTRA_PLAY_STATUS)) {
            status = data.getInt(ClassifyStatistics.EXTRA_PLAY_STATUS);
        } else {
            status = AudioPlayController.getInstance().getPlayState();
        }
        Log.i("AudioPlayReceiver", "playStatus = " + status + " action = " + action);
        dispatchAction(action, data, status);
    }
}
