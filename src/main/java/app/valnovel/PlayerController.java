/*
 * Declares the operations a video player implementation offers its callers. They cover choosing
 * the source model, render view and subtitle view, and tuning playback: loop, mute, hardware
 * decoding, two rate setters, quality, auto-play and auto-rotate. They also drive playback
 * (prepare, resume, pause, reset, stop), query type, rate, state and mode, and manage tracks and
 * subtitles. Events come back through a PlayerListener set with setListener and a SubtitleListener
 * set with setSubtitleListener. release and destroy close the lifecycle; the interface fixes no
 * call order, so that is left to each implementation.
 */
package app.valnovel;

import com.qq.reader.valnovel.ValnoVelDef;
import com.qq.reader.valnovel.ValnoVelModel;
import com.qq.reader.valnovel.model.entity.VideoQuality;
import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

/**
 * SuperPlayer的控制器接口
 */
public interface PlayerController {

    /**
     * 设置播放模型
     */
    void setPlaySource(ValnoVelModel playSource);

    /**
     * 设置视频渲染View
     */
    void setPlayerView(TXCloudVideoView cloudVideoView);

    /**
     * 设置原始事件监听器
     */
    void setListener(PlayerListener listener);

    /**
     * 设置是否循环播放
     *
     * @param loop true：循环播放 false：不循环播放
     */
    void setLoop(boolean loop);

    /**
     * 设置Mute
     */
    void setMute(boolean isMute);

    /**
     * 设置硬件加速
     */
    void enableHardwareDecode(boolean enable);

    /**
     * 设置播放速度
     */
    void setRate2(float rate);

    /**
     * 设置播放速度
     */
    void setRate(float rate);

    /**
     * 设置清晰度
     */
    void setVideoQuality(VideoQuality quality);

    /**
     * 刷新
     */
    void refresh();

    /**
     * Sits among the controls with no argument and no result; what preparing involves is left to
     * the implementing class.
     */
    void prepare();

    /**
     * 获取视频播放类型
     */
    ValnoVelDef.PlayerType getPlayerType();

    /**
     * 获取播放速度
     */
    float getRate();

    /**
     * 继续播放
     */
    void resume();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 重置播放
     */
    void reset();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 设置自动播放
     */
    void setAutoPlay(boolean isAutoPlay);

    /**
     * 截图
     */
    void snapshot(TXLivePlayer.ITXSnapshotListener listener);

    /**
     * 当前播放状态
     */
    ValnoVelDef.PlayerState getState();

    /**
     * 设置播放模式
     */
    void setPlayerMode(ValnoVelDef.PlayerMode mode);

    /**
     * 获取播放模式
     */
    ValnoVelDef.PlayerMode getPlayerMode();

    /**
     * 设置字幕索引
     */
    void setSubtitleIndex(int index);

    /**
     * Takes a bare int index, while selectTrack and deselectTrack below take a TXTrackInfo;
     * setSubtitleIndex is its subtitle counterpart.
     */
    void setTrackIndex(int index);

    /**
     * 设置字幕渲染View
     */
    void setSubtitleView(TXSubtitleView subtitleView);

    /**
     * 设置字幕Listener
     */
    void setSubtitleListener(SubtitleListener listener);

    /**
     * 设置是否自动旋转
     */
    void setAutoRotate(boolean isAutoRotate);

    /**
     * 渲染字幕
     */
    void renderSubtitle(TXSubtitleRenderModel model);

    /**
     * 选中视频轨道
     */
    void selectTrack(TXTrackInfo txTrackInfo);

    /**
     * 取消选择轨道
     */
    void deselectTrack(TXTrackInfo txTrackInfo);

    /**
     * 释放播放器
     */
    void release();

    /**
     * 销毁SuperPlayer
     */
    void destroy();
}
