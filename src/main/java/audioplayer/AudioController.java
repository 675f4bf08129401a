/*
 * A process-wide singleton that implements AudioPlayerController by forwarding playback commands
 * and queries to the remote player service held by AudioServiceHelper. Nearly every method first
 * checks isServiceConnected and catches RemoteException, and falls back to a default (null, 0, -1,
 * 1, false or state 3) when there is no service or the call fails. The chapter-changing calls
 * (playNext, playPrevious, playChapter) then run saveReadMark. saveReadMark refreshes the shared
 * playInfo through getPlayInfo and writes its chapter into the current Mark from
 * PlayContentManager. playScene is cached here so that bindService can hand it to the service.
 */
package audioplayer;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import audiobook.playback.PlayContentManager;

import app.config.AppPaths;

import app.audio.prefs.AudioPrefs;

import app.audio4.AudioPlayerController;

import com.qq.reader.BookHandleService;
import com.qq.reader.audiobook.player.core.IQQPlayerService;
import com.qq.reader.audiobook.player.core.AudioServiceHelper;
import com.qq.reader.audiobook.player.core.SongListUtils;
import com.qq.reader.audiobook.player.model.AudioPlaySyncModel;
import com.qq.reader.audiobook.player.BookInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

public class AudioController implements AudioPlayerController {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see a non-null reference before construction has finished.
     */
    public static volatile AudioController instance;
    /**
     * One PlayInfo object, returned by reference from getPlayInfo and updated in place, so a
     * holder of it sees later refreshes and also clear() and setCoverUrl changes.
     */
    public final PlayInfo playInfo = new PlayInfo();

    /**
     * Kept locally even while disconnected, so the next bindService call can pass the last scene
     * set.
     */
    public int playScene = AppPaths.flagZero;

    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
        }
        return instance;
    }

    /**
     * Gives null both when no service is bound and when the remote call fails; hasPlayList and
     * isChapterFree treat null as an empty list.
     */
    public SongInfo[] getPlayList() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().getList();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
        return null;
    }

    public void setPlayPosition(int position) {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().setPlayPos(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only if PlayContentManager has a current mark. It writes the chapter id, chapter name,
     * book name and current time, persists the mark with updateMark, and then asks
     * BookHandleService to refresh the read-book bar. If the service returned no current track,
     * the values last cached in playInfo are written.
     */
    public final void saveReadMark() {
        PlayInfo info = getPlayInfo();
        if (info != null) {
            int chapterid = info.getChapterId();
            Mark mark = PlayContentManager.getInstance().getCurrentMark();
            if (mark != null) {
                mark.setCurChapterId(chapterid);
                mark.setChapterName(info.getChapterName());
                mark.setOperateTime(System.currentTimeMillis());
                mark.setBookName(info.getBookName());
                PlayContentManager.getInstance().updateMark(mark);

                BookHandleService bookHandleService = ServiceLocator.getService(BookHandleService.class);
                bookHandleService.tryUpdateReadBookBar(mark);
            }
        }
    }

    @Override
    public int getCurrentIndex() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().getCurPos() + 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void exit() {
        // Does nothing when no service is bound; otherwise it calls startService2 and releases the
        // AudioPlaySyncModel singleton.
        if (isServiceConnected()) {
            AudioServiceHelper.startService2();
            AudioPlaySyncModel.getInstance().release();
        }
    }

    @Override
    public long getBufferLength() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().getBufferLength();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public long getCurrentTime() {
        long currtime = 0;
        try {
            if (isServiceConnected()) {
                currtime = AudioServiceHelper.getService().getCurrTime();
                long t = getDuration();
                if (currtime >= 0 && t > 0) {
                    return Math.min(currtime, t);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public long getLastPlayTimeStamp() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().getLastPlayTimeStamp();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 marks an unknown last-play timestamp, distinct from any real value the service
        // returns.
        return -1;
    }

    @Override
    public int getPlayState() {
        if (isServiceConnected()) {
            try {
                return AudioServiceHelper.getService().getPlayState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 3;
            }
        }
        return 3;
    }

    @Override
    public long getTotalLength() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().getTotalLength();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public void playNext() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().next();
                saveReadMark();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
    }

    @Override
    public void seekTo(long time) {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().seek(time);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().isPlayingOnTheSurface();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The chapter plays on from this time: a seek (as the player's seek bar and 15 s steps ask). */
    @Override
    public void setStartTime(long timer) {
        seekTo(timer);
    }

    @Override
    public int getPlayListSize() {
        try {
            if (isServiceConnected()) {
                return AudioServiceHelper.getService().size();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void handleBecomingNoisy() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().becomingnoisy();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PlayInfo getPlayInfo() {
        SongInfo info = null;

        try {
            if (isServiceConnected()) {
                info = AudioServiceHelper.getService().getCurrent();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        if (info != null) {
            playInfo.copyFrom(info);
            playInfo.setFirstChapter(info.getId() == 1);
            // getPlayListSize makes another remote call; if it fails it returns 0, so the
            // last-chapter flag comes out false.
            playInfo.setLastChapter(info.getId() == getPlayListSize());
        }
        return playInfo;
    }

    @Override
    public void setCoverUrl(String url) {
        playInfo.setCoverUrl(url);
    }

    @Override
    public boolean hasPlayList() {
        SongInfo[] songs = getPlayList();
        return songs != null && songs.length > 0;
    }

    @Override
    public void playChapter(int chapterId) {
        try {
            if (isServiceConnected() && chapterId > 0) {
                AudioServiceHelper.getService().playPos(chapterId - 1);
                saveReadMark();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().pause();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
    }

    @Override
    public void playOrPause() {
        int state = getPlayState();
        if (state == 5 ||
                state == 4) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else {
            if (state != 1 && state != 6) {
                start();
            } else {
                resume();
            }
        }
    }

    @Override
    public void setPlaybackRate(float rate) {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().changePlayerSpeed(rate);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportListenTime() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().reportListenTime();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().resume();
                setPlaybackRate(AudioPrefs.getPlaySpeed());
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }

    }

    @Override
    public void setPlayMode(int mode) {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().setPlayMode(mode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayScene(int playScene) {
        this.playScene = playScene;

        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().setPlayScene(this.playScene);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().play();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
    }

    @Override
    public void stop() {
        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().stop();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
    }

    @Override
    public long getDuration() {
        long duration = 0L;
        try {
            if (isServiceConnected()) {
                duration = AudioServiceHelper.getService().getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public long getPlayPosition() {
        return getCurrentTime();
    }

    @Override
    public void playPrevious() {

        try {
            if (isServiceConnected()) {
                AudioServiceHelper.getService().prev();
                saveReadMark();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace("AudioController", e, null, null);
        }
    }

    @Override
    public void playSongs(SongInfo[] showbook_songinfolist, Bundle bundle) {
        try {
            // The service is fetched once, tested for null here, and reused. The later
            // isServiceConnected checks fetch it again.
            IQQPlayerService iQQPlayerService = AudioServiceHelper.getService();
            if (iQQPlayerService == null) {
                return;
            }

            SongInfo[] info = iQQPlayerService.getList();
            if (info != null && info.length != 0) {
                // only replace a non-empty list when the new one differs
                if (showbook_songinfolist != null && showbook_songinfolist.length > 0 && !SongListUtils.isSameList(info, showbook_songinfolist)) {
                    if (isServiceConnected()) {
                        iQQPlayerService.setList(showbook_songinfolist, bundle);
                    }
                }
            } else if (isServiceConnected()) {
                iQQPlayerService.setList(showbook_songinfolist, bundle);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChapterFree(int chapterId) {

        SongInfo[] songInfoArr = getPlayList();
        if (songInfoArr == null || songInfoArr.length == 0) {
            return false;
        }
        if (chapterId < 0) {
            return false;
        }
        OnlineChapter onlineChapter;
        for (SongInfo songInfo : songInfoArr) {
            if (songInfo != null && chapterId == songInfo.getId()) {
                onlineChapter = songInfo.relatedChapter;
                if (onlineChapter != null) {
                    return onlineChapter.getBooleanIsFree();
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasMark(Mark mark) {
        return hasPlayList();
    }

    @Override
    public void clear() {
        playInfo.clear();
    }

    @Override
    public void bindService(Context context, ServiceConnection conn, BookInfo bookInfo) {
        AudioServiceHelper.bindToService(context, conn, bookInfo, playScene);
    }



    @Override
    public void unbindService(Context activity) {
        AudioServiceHelper.unbindService(activity);
    }

    @Override
    public boolean isServiceConnected() {
        return AudioServiceHelper.getService() != null;
    }

}
