/*
 * Fills the frame with a TXCloudVideoView and puts a COUISeekBar at the bottom. One
 * TXVodPlayerWrapper is bound at a time, and the view gives it the video view and itself as play
 * Listener. The control methods forward to the bound wrapper and do nothing while none is bound.
 * Progress events move the seek bar and, with the other play events, go on to the page's
 * VodStatusListener; letting go of the bar seeks the wrapper.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.coui.appcompat.seekbar.COUISeekBar;
import com.qq.reader.shortvideo.core.TXVodPlayerWrapper;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 短视频播放控件：视频画面与进度条，播放一个 TXVodPlayerWrapper，并把播放事件交给页面的监听。
 */
public class TXVideoBaseView extends FrameLayout implements TXVodPlayerWrapper.Listener, SeekBar.OnSeekBarChangeListener {

    /**
     * Handed to each wrapper bound, which renders into it.
     */
    private final TXCloudVideoView videoView;
    /**
     * Its max and progress are in milliseconds, taken from progress events, so its progress is a
     * millisecond position for seekTo.
     */
    private final COUISeekBar seekBar;
    private TXVodPlayerWrapper mTXVodPlayerWrapper;
    /**
     * The page's listener; each forward checks it for null.
     */
    private VodStatusListener listener;

    public TXVideoBaseView(Context context) {
        this(context, null);
    }

    public TXVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        seekBar = new COUISeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnShortPlayEventChangedListener(VodStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定播放器；之前绑定的播放器停止
     */
    public void setTXVodPlayer(TXVodPlayerWrapper wrapper) {
        // A different wrapper bound before is paused and unhooked so its events stop reaching this
        // view; binding the same wrapper again skips this.
        if (mTXVodPlayerWrapper != null && mTXVodPlayerWrapper != wrapper) {
            mTXVodPlayerWrapper.pausePlay();
            mTXVodPlayerWrapper.setPlayListener(null);
        }
        mTXVodPlayerWrapper = wrapper;
        // The bar shows 0 until the new wrapper's first progress event.
        seekBar.setProgress(0);
        wrapper.setPlayerView(videoView);
        wrapper.setPlayListener(this);
    }

    public TXVodPlayerWrapper getmTXVodPlayerWrapper() {
        return mTXVodPlayerWrapper;
    }

    public void startPlay() {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.startPlay();
            // onStartPlay fires right away, even when the wrapper only defers the start until it
            // is prepared.
            onStartPlay();
        }
    }

    public void pause() {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.pausePlay();
        }
    }

    public void resume() {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.resumePlay();
        }
    }

    public void seekTo(long ms) {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return mTXVodPlayerWrapper != null && mTXVodPlayerWrapper.isPlaying();
    }

    public void stopPlay() {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.stopPlay();
        }
    }

    /**
     * 页面移出时暂停并解除播放器
     */
    public void release() {
        if (mTXVodPlayerWrapper != null) {
            mTXVodPlayerWrapper.pausePlay();
            mTXVodPlayerWrapper.setPlayListener(null);
            // After this, every control method does nothing until a wrapper is bound again.
            mTXVodPlayerWrapper = null;
        }
    }

    @Override
    public void onStartPlay() {
        if (listener != null) {
            listener.onStartPlay();
        }
    }

    @Override
    public void onFirstFrameRendered() {
        if (listener != null) {
            listener.onFirstFrameRendered();
        }
    }

    @Override
    public void onProgress(Bundle bundle) {
        // The max is set before the progress so the progress fits the range; with a duration of
        // 30000 and progress of 12000, the bar shows 40%.
        seekBar.setMax(bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS));
        seekBar.setProgress(bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS));
        if (listener != null) {
            listener.onProgress(bundle);
        }
    }

    @Override
    public void onStartTrackingTouch(COUISeekBar bar) {
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The cast holds because this listener is set only on the COUISeekBar made in the
        // constructor.
        onStartTrackingTouch((COUISeekBar) bar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // The progress is in milliseconds and reaches the wrapper as seconds; for example, 12000
        // becomes 12.0f.
        seekTo(bar.getProgress());
    }

    /**
     * Dragging does not seek; only letting go of the bar does.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }
}
