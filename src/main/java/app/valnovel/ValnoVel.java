/*
 * Wraps a TXVodPlayer bound to one video view and turns its numeric play events into
 * PlayerListener calls. setPlaySource starts each source. The started flag is cleared by
 * setPlaySource, reset and stop, so the first begin event after any of them reports onStart and
 * later begin events report onResume. Callers pass times in milliseconds, and these are converted
 * to the seconds the player takes.
 */
package app.valnovel;

import android.content.Context;
import android.os.Bundle;

import com.qq.reader.valnovel.ValnoVelModel;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The on-demand player of a video view: plays a ValnoVelModel in the given TXCloudVideoView and
 * passes the player's events on to its PlayerListener (times in milliseconds).
 */
public class ValnoVel implements ITXVodPlayListener {
    private final TXVodPlayer vodPlayer;
    private PlayerListener listener;
    /**
     * True once a begin event has been reported as onStart for the current source.
     */
    private boolean started;

    public ValnoVel(Context context, TXCloudVideoView videoView) {
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setPlayerView(videoView);
        // Registers this object, so onPlayEvent receives every event of this player.
        vodPlayer.setVodListener(this);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the source; a preload source is prepared and waits, any other plays at once.
     */
    public void setPlaySource(ValnoVelModel source) {
        started = false;
        // With autoplay off, a preload source is prepared and reports PREPARED but does not begin
        // playing.
        vodPlayer.setAutoPlay(source.playMode != ValnoVelModel.PLAY_MODE_PRELOAD);
        // A nonzero return from startVodPlay becomes onFailure(-1, ...) only when a listener is
        // set; otherwise it is silent.
        if (vodPlayer.startVodPlay(source.url) != 0 && listener != null) {
            listener.onFailure(-1, "no play url");
        }
    }

    /**
     * Unlike stop, reset clears the player without calling onStop.
     */
    public void reset() {
        vodPlayer.stopPlay(true);
        started = false;
    }

    public void stop() {
        vodPlayer.stopPlay(true);
        started = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void seekTo(long ms) {
        // Float division keeps the fraction: 1500 ms seeks to 1.5 s.
        vodPlayer.seek(ms / 1000f);
    }

    public void setDisplayMode(int mode) {
        vodPlayer.setRenderMode(mode);
    }

    /** Where the next source starts, in milliseconds. */
    public void setStartTime(long ms) {
        vodPlayer.setStartTime(ms / 1000f);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // With no listener, events are dropped and started is not set either, so a begin event
        // after a listener is attached still reports onStart.
        if (listener == null) {
            return;
        }
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                listener.onPrepared();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                if (started) {
                    listener.onResume();
                } else {
                    started = true;
                    listener.onStart();
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // All three values are read from the bundle as int milliseconds.
                listener.onProgress(param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS),
                        param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS),
                        param.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS));
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                listener.onCompletion();
                break;
            default:
                // Negative event codes are errors and are passed on with the player's description;
                // other unlisted events are ignored.
                if (event < 0) {
                    listener.onFailure(event, param.getString(TXLiveConstants.EVT_DESCRIPTION));
                }
                break;
        }
    }

    /**
     * Network status reports are not used.
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
