/*
 * Abstract audio-book player. Its one shared instance is fetched lazily from ServiceRouter, and
 * subclasses supply play info, state, pause, seek and exit.
 */
package audio.player2;

import androidx.annotation.Nullable;

import com.qq.reader.ServiceRouter;
import com.qq.reader.entity.audio.player.core.PlayInfo;

import component.ComponentInitializer;

/**
 * 音频播放接口
 */
public abstract class AudioPlayer implements ComponentInitializer {
    public static volatile AudioPlayer instance;

    /**
     * Double-checked locking on the volatile field; if the router yields null, the method returns
     * null and the lookup runs again on the next call.
     */
    @Nullable
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = ServiceRouter.getAudioBookPlayerService();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前播放的信息
     */
    public abstract PlayInfo getPlayInfo();

    /**
     * 播放状态为播放就为true
     */
    public abstract boolean isPlaying();

    /**
     * 获取当前状态
     */
    public abstract int getPlayState();

    /**
     * 暂停
     */
    public abstract void pause();

    public abstract void seekTo(int chapterId);

    public abstract void exit();
}
