/*
 * Keeps a list of chapters and a current position, authorizes the chapter at that position through
 * AudioBookAuthCheckTask, and hands the url in the answer to AudioPlayer. Clients drive it through
 * the binder; auth answers and player events are posted to the main looper, and requestSeq turns a
 * superseded auth answer into a no-op. While AudioPlayer holds no player the reported state is
 * pendingState, otherwise the player's own. Listening time is gathered in stretches between start
 * and stop events and reported when the chapter changes, playback ends, or a client asks.
 */
package com.qq.reader.audiobook.player.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.bookhandle.download.audio.AudioBookAuthCheckTask;
import com.qq.reader.bookhandle.download.audio.ClassifyStatistics;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import app.audio.prefs.AudioPrefs;
import app.audio.report.ListenTimeReporter;
import app.audio.report2.AudioReportInfo;

/**
 * Plays the chapters of one audio book, one after the other, in the background. Each chapter is
 * first authorized through media/auth, which answers with its audio url; a refused chapter is not
 * played and its answer goes out as ACTION_AUTHORIZE_RESULT so the player page can offer to buy it.
 * Every change of state goes out as an in-app broadcast that AudioPlayReceiver hands on.
 */
public class QQPlayerService extends Service implements PlayerListener {
    private static final String TAG = "QQPlayerService";
    private static final String ACTION_EXIT_SERVICE = "com.qq.reader.audio.exit_service";

    /** States, as AudioPlayer reports them and as clients read them. */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_IDLE = 3;
    public static final int STATE_PREPARING = 4;
    public static final int STATE_AUTHORIZING = 5;
    public static final int STATE_STOPPED = 6;

    /**
     * Auth callbacks and player events are posted here, so their handling runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * currentState and resume treat a null player.player as no player existing for the current
     * chapter.
     */
    public final AudioPlayer player = new AudioPlayer(this);
    public SongInfo[] songs;
    /**
     * Zero-based index into songs; each binder call that moves it checks the bounds first, and
     * reportListenTime and playCurrent both act on the chapter at this index.
     */
    public int curPos;
    public int playMode;
    public int playScene;
    public int allowMonthPay;
    public String bookName;
    public float speed = 1.0f;
    /** The state while no player has been created yet for the current chapter. */
    public int pendingState = STATE_IDLE;
    /**
     * -1 until the first start event; afterwards the wall-clock time of the latest start or
     * resume.
     */
    public long lastPlayTimeStamp = -1;
    /** Start of the current stretch of playing, 0 while not playing. */
    public long playStartMillis;
    /** Time played and not reported yet. */
    public long unreportedMillis;
    /** Bumped on every new chapter, so a late auth answer for an older one is dropped. */
    public int requestSeq;

    public final IQQPlayerService.Stub binder = new IQQPlayerService.Stub() {
        @Override
        public SongInfo[] getList() {
            return songs;
        }

        @Override
        public void setList(SongInfo[] list, Bundle extras) {
            songs = list;
            // Missing extras or key give 0, and an out-of-range value also falls back to 0: with 5
            // chapters and play_pos 7, curPos becomes 0.
            curPos = extras != null ? extras.getInt("play_pos", 0) : 0;
            if (songs == null || curPos < 0 || curPos >= songs.length) {
                curPos = 0;
            }
        }

        @Override
        public void setPlayPos(int pos) {
            // An out-of-range position is ignored and curPos stays as it was.
            if (songs != null && pos >= 0 && pos < songs.length) {
                curPos = pos;
            }
        }

        @Override
        public void playPos(int pos) {
            if (songs != null && pos >= 0 && pos < songs.length) {
                // Reported before curPos moves, because reportListenTime books the time against
                // the chapter at curPos.
                QQPlayerService.this.reportListenTime();
                curPos = pos;
                playCurrent();
            }
        }

        @Override
        public int getCurPos() {
            return curPos;
        }

        @Override
        public int size() {
            return songs != null ? songs.length : 0;
        }

        @Override
        public SongInfo getCurrent() {
            return currentSong();
        }

        @Override
        public void play() {
            playCurrent();
        }

        @Override
        public void pause() {
            QQPlayerService.this.pause();
        }

        @Override
        public void resume() {
            // With no player, for example after an error or a pause during authorization, resuming
            // means authorizing and loading the chapter again.
            if (player.player == null) {
                playCurrent();
                return;
            }
            player.resume();
            onPlayStarted();
            send(ClassifyStatistics.ACTION_PLAY_RESUME, null);
            sendStatus();
        }

        @Override
        public void stop() {
            QQPlayerService.this.stopPlay();
        }

        @Override
        public void next() {
            // At the last chapter next does nothing, as prev does at the first.
            if (songs != null && curPos + 1 < songs.length) {
                QQPlayerService.this.reportListenTime();
                curPos++;
                playCurrent();
            }
        }

        @Override
        public void prev() {
            if (songs != null && curPos > 0) {
                QQPlayerService.this.reportListenTime();
                curPos--;
                playCurrent();
            }
        }

        @Override
        public void seek(long time) {
            player.seekTo((int) time);
        }

        @Override
        public int getPlayState() {
            return currentState();
        }

        @Override
        public boolean isPlayingOnTheSurface() {
            return currentState() == STATE_PLAYING;
        }

        @Override
        public long getCurrTime() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return player.getDuration();
        }

        @Override
        public long getTotalLength() {
            return player.getMaxProgress();
        }

        @Override
        public long getBufferLength() {
            return player.getBufferedDuration();
        }

        @Override
        public long getLastPlayTimeStamp() {
            return lastPlayTimeStamp;
        }

        @Override
        public void becomingnoisy() {
            // Headphones were pulled out: stop sounding through the speaker.
            if (currentState() == STATE_PLAYING) {
                QQPlayerService.this.pause();
            }
        }

        @Override
        public void changePlayerSpeed(float newSpeed) {
            // Kept in the field as well, so handleEvent(3) applies it to every chapter prepared
            // later.
            speed = newSpeed;
            // Kept, as the read-aloud player keeps its own: each chapter prepared takes it again.
            AudioPrefs.setPlaySpeed(newSpeed);
            player.setSpeed(newSpeed);
        }

        @Override
        public void setPlayMode(int mode) {
            playMode = mode;
        }

        @Override
        public void setPlayScene(int scene) {
            playScene = scene;
        }

        @Override
        public void reportListenTime() {
            QQPlayerService.this.reportListenTime();
        }
    };

    /**
     * Asks a running service to stop playing and end itself.
     */
    public static Intent newStartIntent() {
        return new Intent(BaseApplication.getInstance(), QQPlayerService.class).setAction(ACTION_EXIT_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_EXIT_SERVICE.equals(intent.getAction())) {
                exit();
                return START_NOT_STICKY;
            }
            // Book name, month-pay flag and scene change only when the intent carries
            // play_book_name; a missing play_scene keeps the current scene.
            if (intent.hasExtra("play_book_name")) {
                bookName = intent.getStringExtra("play_book_name");
                allowMonthPay = intent.getIntExtra("play_book_allow_play", 0);
                playScene = intent.getIntExtra("play_scene", playScene);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Bumped first so an auth answer still queued on the handler is dropped instead of
        // starting playback on a destroyed service.
        requestSeq++;
        reportListenTime();
        player.releasePlayer();
        super.onDestroy();
    }

    public SongInfo currentSong() {
        if (songs == null || curPos < 0 || curPos >= songs.length) {
            return null;
        }
        return songs[curPos];
    }

    public int currentState() {
        // Before a player exists for the chapter, or after it is released, the state comes from
        // pendingState.
        return player.player != null ? player.getState() : pendingState;
    }

    /**
     * Authorizes the current chapter, then plays the url the answer gives.
     */
    public void playCurrent() {
        final SongInfo song = currentSong();
        if (song == null) {
            return;
        }
        reportListenTime();
        player.releasePlayer();
        // While the auth request runs there is no player, so clients read STATE_AUTHORIZING from
        // here.
        pendingState = STATE_AUTHORIZING;
        sendStatus();
        // Each call takes a new number: with requestSeq at 4, a first tap captures 5 and a second
        // 6, so the answer for 5 finds requestSeq at 6 and is dropped and only the latest chapter
        // plays.
        final int seq = ++requestSeq;
        TaskScheduler.getInstance().addTask(new AudioBookAuthCheckTask(song.getBookId(), song.getId(), new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, final String result, long time) {
                handler.post(() -> {
                    if (seq == requestSeq) {
                        onAuthorized(song, result);
                    }
                });
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                handler.post(() -> {
                    if (seq == requestSeq) {
                        // A failed request leaves the chapter idle and passes the exception
                        // message, or null, in the message extra.
                        pendingState = STATE_IDLE;
                        Bundle extras = new Bundle();
                        extras.putString("message", e != null ? e.getMessage() : null);
                        send(ClassifyStatistics.ACTION_PLAY_ERROR, extras);
                        sendStatus();
                    }
                });
            }
        }));
    }

    public void onAuthorized(SongInfo song, String result) {
        String url = null;
        try {
            JSONObject json = new JSONObject(result);
            // Only code 1 yields a url; any other code, a missing url or unparsable text leaves
            // url null.
            if (json.optInt("code") == 1) {
                url = json.optString("url", null);
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        if (url == null) {
            // Not bought and not free: the answer goes to the player page, nothing is played.
            pendingState = STATE_IDLE;
            Bundle extras = new Bundle();
            extras.putString("authorize_result", result);
            send(ClassifyStatistics.ACTION_AUTHORIZE_RESULT, extras);
            sendStatus();
            return;
        }
        // The copy takes the authorized url as its source and carries over the chapter's book,
        // names, related chapter and decryption fields.
        SongInfo playable = new SongInfo(url, song.getId());
        playable.setBookId(song.getBookId());
        playable.setBookName(song.getBookName());
        playable.setSongName(song.getSongName());
        playable.setAcid(song.getAcid());
        playable.relatedChapter = song.relatedChapter;
        playable.mIsNeedDecrypt = song.mIsNeedDecrypt;
        playable.mSecretKey = song.mSecretKey;
        pendingState = STATE_PREPARING;
        if (!player.play(this, playable, 3)) {
            // If the player cannot start loading it is released, so the state falls back to
            // pendingState, now STATE_IDLE.
            pendingState = STATE_IDLE;
            player.releasePlayer();
            send(ClassifyStatistics.ACTION_PLAY_ERROR, null);
        } else if (player.player.prepared) {
            // A downloaded chapter is prepared at once; a stream reports event 3 later.
            handleEvent(3);
        }
        sendStatus();
    }

    public void pause() {
        // A pause during authorization bumps requestSeq to drop the pending answer, and since no
        // player exists, a later resume authorizes the chapter again.
        if (player.player == null && pendingState == STATE_AUTHORIZING) {
            requestSeq++;
            pendingState = STATE_PAUSED;
        }
        player.pause();
        // Closes the current listening stretch; the time stays unreported until reportListenTime
        // runs.
        onPlayStopped();
        sendStatus();
    }

    public void stopPlay() {
        // Bumped so a pending auth answer cannot start playback after stop.
        requestSeq++;
        player.stop();
        onPlayStopped();
        // Read only while no player exists; otherwise the stopped player's own state is reported.
        pendingState = STATE_STOPPED;
        send(ClassifyStatistics.ACTION_PLAY_STOP, null);
        sendStatus();
    }

    public void exit() {
        stopPlay();
        reportListenTime();
        player.releasePlayer();
        // With songs null, currentSong gives null, so later reports and playCurrent return early.
        songs = null;
        send(ClassifyStatistics.ACTION_SERVICE_EXIT_AUDIO, null);
        stopSelf();
    }

    @Override
    public void onPlayerEvent(int event, int progress, Object extraData) {
        // Only the event code is handed on; progress and extraData are not used here.
        handler.post(() -> handleEvent(event));
    }

    public void handleEvent(int event) {
        switch (event) {
            case 1:
                // Chapter finished: go on with the next one, or stop after the last.
                onPlayStopped();
                send(ClassifyStatistics.ACTION_PLAY_COMPLETE, null);
                // The short-circuit asks the sleep timer only when a next chapter exists; asking
                // consumes a chapter-end stop, so it applies once.
                if (songs != null && curPos + 1 < songs.length
                        && !PlayerManager.getInstance().shouldPauseAfterChapter()) {
                    // Reported before curPos moves so the finished chapter gets its time;
                    // playCurrent would otherwise book it against the next one.
                    reportListenTime();
                    curPos++;
                    playCurrent();
                } else {
                    pendingState = STATE_STOPPED;
                    player.releasePlayer();
                    sendStatus();
                }
                break;
            case 2:
                onPlayStopped();
                player.releasePlayer();
                pendingState = STATE_IDLE;
                send(ClassifyStatistics.ACTION_PLAY_ERROR, null);
                sendStatus();
                break;
            case 3:
                // The stored speed is applied before start, so each new chapter plays at the
                // chosen rate.
                player.setSpeed(speed);
                send(ClassifyStatistics.ACTION_PREPARED, null);
                player.start(false);
                break;
            case 12:
                onPlayStarted();
                send(ClassifyStatistics.ACTION_PLAY_START, null);
                sendStatus();
                break;
            // Other codes, such as 4 stopped or 5 buffering progress, only refresh the status
            // broadcast.
            default:
                sendStatus();
                break;
        }
    }

    public void onPlayStarted() {
        lastPlayTimeStamp = System.currentTimeMillis();
        // Only the first start of a stretch sets its beginning, so a repeated start event drops no
        // time already counted.
        if (playStartMillis == 0) {
            playStartMillis = lastPlayTimeStamp;
        }
    }

    public void onPlayStopped() {
        if (playStartMillis != 0) {
            // A stretch started at 10,000 ms and stopped at 70,000 ms adds 60,000 ms.
            unreportedMillis += System.currentTimeMillis() - playStartMillis;
            playStartMillis = 0;
        }
    }

    /**
     * Sends the time listened since the last report, for the current chapter.
     */
    public void reportListenTime() {
        // While playing, the time so far is folded in and the stretch restarts at now, so counting
        // goes on without any time being reported twice.
        if (playStartMillis != 0) {
            long now = System.currentTimeMillis();
            unreportedMillis += now - playStartMillis;
            playStartMillis = now;
        }
        SongInfo song = currentSong();
        // Without a chapter the gathered time is kept for a later report; with none gathered there
        // is nothing to send.
        if (song == null || unreportedMillis <= 0) {
            return;
        }
        AudioReportInfo info = new AudioReportInfo(song.getBookId(), song.getId(), unreportedMillis,
                0, allowMonthPay, 1, playScene, 0);
        // Cleared before handing on, so the next report starts from zero.
        unreportedMillis = 0;
        ListenTimeReporter.reportOrCacheListenTime(info);
    }

    public void sendStatus() {
        Bundle extras = new Bundle();
        extras.putInt(ClassifyStatistics.EXTRA_PLAY_STATUS, currentState());
        send(ClassifyStatistics.ACTION_PLAY_STATUS_CHANGED, extras);
    }

    public void send(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
