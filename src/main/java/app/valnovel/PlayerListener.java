package app.valnovel;

import com.qq.reader.valnovel.ValnoVelDef;
import com.qq.reader.valnovel.model.entity.VideoQuality;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;

import playinfo.ImageSpriteInfo;
import playinfo.KeyFrameDescInfo;

/**
 * 为SuperPlayer添加Listener
 */
public abstract class PlayerListener {

    /**
     * 播放进度
     *
     * @param currentTime 当前播放时间
     * @param duration    视频总时长
     * @param playable    缓冲进度
     */
    public abstract void onProgress(long currentTime, long duration, long playable);

    /**
     * 播放错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    public abstract void onFailure(int code, String message);

    /**
     * 播放信息
     *
     * @param msg 显示内容
     */
    public abstract void onInfo(String msg);

    /**
     * 开始播放
     */
    public abstract void onStart();

    /**
     * 恢复播放
     */
    public abstract void onResume();

    /**
     * 停止播放
     */
    public abstract void onStop();

    /**
     * 播放准备就绪
     */
    public abstract void onPrepared();

    /**
     * 播放完成
     */
    public abstract void onCompletion();

    /**
     * 播放事件回抛
     *
     * @param player 回调来源的播放器
     * @param event  播放事件
     */
    public abstract void onPlayerEvent(TXLivePlayer player, String event);

    /**
     * 播放类型回调
     *
     * @param playerType 当前播放类型
     */
    public abstract void onPlayerTypeChanged(ValnoVelDef.PlayerType playerType);
    
    /**
     * 字幕状态回调
     */
    public void onSubtitleChanged() {}

    /**
     * 轨道切换
     */
    public void onTracksChanged(List<TXTrackInfo> trackInfos) {}

    /**
     * 轨道切换
     */
    public void onTrackSelected(List<TXTrackInfo> trackInfos, TXTrackInfo activeTrackInfo) {}

    /**
     * 播放过程中水印改变回调
     *
     * @param url               水印地址
     * @param durationInSeconds 播放时间
     */
    public abstract void onWaterMarkChanged(String url, long durationInSeconds);

    /**
     * 当前播放码率回调
     */
    public abstract void onBitrateChanged(int bitrate);

    /**
     * 切换清晰度
     */
    public abstract void onQualitySwitched(boolean result, ValnoVelDef.PlayerType playerType, VideoQuality quality);

    /**
     * 切换清晰度
     */
    public abstract void onQualitySwitching(boolean result, ValnoVelDef.PlayerType playerType, VideoQuality quality);

    /**
     * 播放信息加载回调
     */
    public abstract void onSubtitleInfoLoaded(ImageSpriteInfo downloadedImageSpriteInfo, List<KeyFrameDescInfo> downloadedKeyFrameDescList);

    /**
     * 视频清晰度列表改变回调
     */
    public abstract void onQualityListChanged(List<VideoQuality> qualities, VideoQuality defaultQuality);
}
