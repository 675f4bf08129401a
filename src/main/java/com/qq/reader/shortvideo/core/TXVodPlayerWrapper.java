/*
 * Drives one TXVodPlayer for one video at a time. prepare opens a URL with autoplay off so it only
 * loads. startPlay resumes the player at once if it is prepared or paused; otherwise it sets
 * startOnPrepared, and the prepared event in onPlayEvent resumes it. onPlayEvent moves the status
 * field through setStatus, which tells the VodStatusListener. It also hands first-frame and
 * progress events to the bound Listener. stopPlay clears url and status, so the same video can be
 * prepared again.
 */
package com.qq.reader.shortvideo.core;

import android.content.Context;
import android.os.Bundle;

import com.coui.appcompat.seekbar.COUISeekBar;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.view.VodStatusListener;
import com.tencent.mars.xlog.Log;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 一个短视频的点播播放器：预加载、播放、暂停、跳转，播放状态回调给 VodStatusListener，
 * 首帧与进度回调给绑定它的视频控件（Listener）。
 */
public class TXVodPlayerWrapper implements ITXVodPlayListener {

    /**
     * Tag for the debug log of events that onPlayEvent does not handle.
     */
    private static final String TAG = "TXVodPlayerWrapper";

    /**
     * Only PREPARED and PAUSED let startPlay resume at once, and ENDED makes resumePlay do
     * nothing.
     */
    public enum TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_PLAY_BEGIN,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_LOADING_END,
        TX_VIDEO_PLAYER_STATUS_ENDED,
        TX_VIDEO_PLAYER_STATUS_NETWORK_ERROR
    }

    /**
     * 视频控件上的播放事件
     */
    public interface Listener {
        void onStartPlay();

        void onFirstFrameRendered();

        void onProgress(Bundle bundle);

        void onStartTrackingTouch(COUISeekBar seekBar);
    }

    private final TXVodPlayer vodPlayer;
    private VodStatusListener statusListener;
    private Listener playListener;
    /**
     * Starts as UNLOAD, and stopPlay sets it back to UNLOAD.
     */
    private TxVodStatus status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    /**
     * The URL prepare opened; it is null after a failed start or stopPlay, so prepare with that
     * URL opens it again.
     */
    private String url;
    /**
     * Set by startPlay before the player is ready and consumed by the prepared event; pausePlay
     * and stopPlay clear it, so a later prepared event does not start a video that was paused or
     * stopped.
     */
    private boolean startOnPrepared;

    public TXVodPlayerWrapper(Context context) {
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setVodListener(this);
        // Looping is off, so a video plays once and its end arrives as the event that sets ENDED.
        vodPlayer.setLoop(false);
    }

    public String getUrl() {
        return url;
    }

    /**
     * 预加载：打开视频地址但不开始播放，同一地址只打开一次
     */
    public void prepare(VideoInfo videoInfo) {
        // Calling prepare(A) twice opens A only once, because the second call matches url and
        // returns.
        if (videoInfo == null || videoInfo.getPlayUrl() == null || videoInfo.getPlayUrl().equals(url)) {
            return;
        }
        url = videoInfo.getPlayUrl();
        // Autoplay is off, so startVodPlay only loads; playback begins with resume, from startPlay
        // or from the prepared event.
        vodPlayer.setAutoPlay(false);
        setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING);
        // A non-zero return means the start failed: url is cleared so the same video can be tried
        // again, and the status becomes NETWORK_ERROR.
        if (vodPlayer.startVodPlay(url) != 0) {
            url = null;
            setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_NETWORK_ERROR);
        }
    }

    public void setPlayerView(TXCloudVideoView view) {
        vodPlayer.setPlayerView(view);
    }

    public void setStatusListener(VodStatusListener listener) {
        this.statusListener = listener;
    }

    public void setPlayListener(Listener listener) {
        this.playListener = listener;
    }

    /**
     * 已就绪（或暂停）时立即播放，否则在就绪后播放
     */
    public void startPlay() {
        // Any other status, such as LOADING or UNLOAD, defers the start to the prepared event.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) {
            vodPlayer.resume();
        } else {
            startOnPrepared = true;
        }
    }

    public void pausePlay() {
        // Cleared first, so a prepare still in progress does not start playback after the pause.
        startOnPrepared = false;
        // If the player is not playing, the status is left unchanged.
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
            setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED);
        }
    }

    public void resumePlay() {
        // A finished video stays at its end, because resumePlay does not restart it.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            return;
        }
        startPlay();
    }

    /**
     * 跳到 ms 毫秒处
     */
    public void seekTo(long ms) {
        // The player seeks in seconds, so 2500 ms becomes 2.5f.
        vodPlayer.seek(ms / 1000f);
    }

    public void setRate(float rate) {
        vodPlayer.setRate(rate);
    }

    public boolean isPlaying() {
        return vodPlayer.isPlaying();
    }

    public void stopPlay() {
        startOnPrepared = false;
        vodPlayer.stopPlay(true);
        url = null;
        // Assigned directly rather than through setStatus, so the status listener is not told of
        // UNLOAD.
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    }

    /**
     * Every other status change goes through here, so the listener sees each one.
     */
    private void setStatus(TxVodStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onPlayStatusChanged(newStatus);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED);
                // The flag is consumed, so one startPlay gives one resume.
                if (startOnPrepared) {
                    startOnPrepared = false;
                    vodPlayer.resume();
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAY_BEGIN);
                break;
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                if (playListener != null) {
                    playListener.onFirstFrameRendered();
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                if (playListener != null) {
                    playListener.onProgress(param);
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING);
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING_END);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED);
                break;
            // A licence check failure is reported as the same NETWORK_ERROR as a lost connection.
            case TXLiveConstants.PLAY_ERR_LICENCE_CHECK_FAIL:
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                setStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_NETWORK_ERROR);
                break;
            // Events not listed here change no status and are only logged.
            default:
                Log.d(TAG, "onPlayEvent " + event);
                break;
        }
    }

    /**
     * Network status reports are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
