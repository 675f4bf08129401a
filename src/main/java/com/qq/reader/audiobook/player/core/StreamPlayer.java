/*
 * Streams one chapter from its url through the base player's MediaPlayer, tracking readiness with
 * the shared prepared flag and a numeric state. prepare() resets the player and starts async
 * preparation; until the prepared callback sets prepared, start, pause, resume and seekTo do not
 * touch the player, and duration and position read as 0. A seek asked for early is kept in
 * position for start to apply. Buffer updates land in bufferPercent and go out as event 5; release
 * frees the player, and the null checks then turn later calls into no-ops.
 */
package com.qq.reader.audiobook.player.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;

/**
 * Plays a chapter straight from its url. Preparation runs asynchronously: prepare only starts it,
 * and the listener hears event 3 once the stream can start.
 */
public class StreamPlayer extends BasePlayer {
    public final String url;
    public int bufferPercent;

    public StreamPlayer(Context context, SongInfo songInfo, String url, PlayerListener listener) {
        super(context, songInfo, listener, 3);
        this.url = url;
        // The url also serves as the media path the base player keeps.
        this.mediaPath = url;
        this.mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(1);
            // Event 3 carries this player's song info.
            notifyListener(3, 0, StreamPlayer.this.songInfo);
        });
        this.mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            notifyListener(5, percent, null);
        });
    }

    @Override
    public boolean prepare() {
        try {
            // Reset returns a used player to its idle state so a new data source can be set when
            // prepare is called again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(streamType);
            // State 4 is set before prepareAsync so the prepared callback's state 1 always comes
            // after it.
            setState(4);
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.printErrStackTrace("StreamPlayer", e, null, null);
            // Any failure leaves state 3 and returns false; nothing is prepared.
            setState(3);
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        return state == 0;
    }

    @Override
    public long seekTo(int pos) {
        // Kept even when not prepared, so start() can seek there once the stream is ready; the
        // call then returns 0.
        position = pos;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(pos);
            return pos;
        }
        return 0;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            setState(1);
        }
    }

    @Override
    public void onPlayerCompletion(MediaPlayer mp) {
        // Only a song whose error value is not negative reports completion as state 6 and event 1.
        if (songInfo.getErr() >= 0) {
            setState(6);
            notifyListener(1, 0, null);
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            setState(0);
        }
    }

    @Override
    public void setPlayingState() {
        if (mediaPlayer != null) {
            setState(0);
        }
    }

    @Override
    public long getMaxProgress() {
        return 100;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            if (prepared) {
                // MediaPlayer does not allow pause before preparation finishes, so an unprepared
                // player only changes state.
                mediaPlayer.pause();
            }
            setState(6);
            notifyListener(4, 0, null);
        }
    }

    @Override
    public void release() {
        setState(2);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        context = null;
    }

    @Override
    public long getBufferedDuration() {
        // Multiplying before dividing keeps precision: a duration of 200000 ms at 40% gives 80000
        // ms; unprepared, duration is 0 so this is 0.
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Ignored until the stream is prepared; a seek asked for before that is applied first.
     */
    @Override
    public void start(boolean showBufferDialog) {
        if (mediaPlayer != null && prepared) {
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.start();
            setState(0);
            notifyListener(12, 0, null);
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }
}
