/*
 * Shared core for the concrete players. Each instance gets a MediaPlayer with a partial wake lock
 * plus error and completion hooks. It keeps the tracked state, seek position and prepared flag
 * that subclasses update, and routes events to a PlayerListener through notifyListener. Speed
 * control uses PlaybackParams, which exists only from API 23.
 */
package com.qq.reader.audiobook.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;

/**
 * Base for players that each own one MediaPlayer, created and wired in the constructor. Subclasses
 * supply preparation, playback control and progress.
 */
public abstract class BasePlayer {
    public final int streamType;
    public Context context;
    /**
     * Tracked state code, starting at 3. Subclasses set it (LocalPlayer uses 0, 1, 2 and 6); it is
     * never read back from the MediaPlayer.
     */
    public int state = 3;
    public MediaPlayer mediaPlayer;
    public SongInfo songInfo;
    /**
     * Last position passed to seekTo. getPosition returns this value, not the live playback
     * position.
     */
    public int position = 0;
    public String mediaPath;
    public PlayerListener listener;
    public boolean prepared;

    /**
     * Server-died and unknown errors become listener event 2 carrying the SongInfo and are
     * reported as handled. Any other error returns false, which makes MediaPlayer call the
     * completion listener, so it ends in onPlayerCompletion.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d("APlayer", "onError what=" + what + ",extra=" + extra);
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                    || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                BasePlayer.this.notifyListener(2, 0, BasePlayer.this.songInfo);
                return true;
            }
            return false;
        }
    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            BasePlayer.this.onPlayerCompletion(mp);
        }
    };

    public BasePlayer(Context context, SongInfo songInfo, PlayerListener listener, int streamType) {
        this.songInfo = songInfo;
        this.listener = listener;
        this.context = context;
        this.streamType = streamType;
        this.mediaPlayer = new MediaPlayer();
        // 1 is PowerManager.PARTIAL_WAKE_LOCK, keeping the CPU awake during playback; this needs
        // the WAKE_LOCK permission.
        this.mediaPlayer.setWakeMode(context, 1);
        this.mediaPlayer.setOnErrorListener(this.errorListener);
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
    }

    public int getState() {
        return this.state;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    public abstract boolean isPlaying();

    public long getPosition() {
        return (long) this.position;
    }

    public abstract long seekTo(int i);

    public abstract void pause();

    public abstract boolean prepare();

    public abstract void onPlayerCompletion(MediaPlayer mediaPlayer);

    /**
     * Below API 23 the call does nothing. PlaybackParams failures are logged and swallowed.
     */
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams playbackParams = this.mediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(speed);
                this.mediaPlayer.setPlaybackParams(playbackParams);
                return;
            } catch (Exception e) {
                Log.e("APlayer", "setPlaySpeed: ", e);
                return;
            }
        }
    }

    /**
     * Reports 1.0 below API 23, matching setSpeed doing nothing there.
     */
    public float getSpeed2() {
        if (Build.VERSION.SDK_INT >= 23) {
            return this.mediaPlayer.getPlaybackParams().getSpeed();
        }
        return 1.0f;
    }

    public final void notifyListener(int event, int progress, Object extraData) {
        if (this.listener != null) {
            this.listener.onPlayerEvent(event, progress, extraData);
        }
    }

    /**
     * Afterwards notifyListener drops every event because it checks for a null listener. The
     * MediaPlayer itself is not released.
     */
    public void detachListeners() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
        }
        this.listener = null;
    }

    public void setVolume(float volume) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("APlayer", e, null, null);
        }
    }

    public abstract void resume();

    public abstract void setPlayingState();

    public abstract long getMaxProgress();

    public abstract void stop();

    public abstract void release();

    public abstract long getBufferedDuration();

    public abstract int getBufferPercent();

    public abstract void start(boolean z);

    public abstract long getDuration();

    public abstract long getCurrentPosition();
}
