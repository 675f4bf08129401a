package media.audio;

import android.os.Handler;
import android.os.Looper;

import app.common.AudioLogger;

import com.ixlefen.media.audio.PlayConfig;

/**
 * 音频播放器基类，定义音频播放的基本接口。
 * 提供音频播放的核心功能，包括播放控制、位置管理、监听器设置等。
 * 子类需要实现具体的播放逻辑。
 * <p>
 * 主要功能包括：
 * 1. 定义音频播放的基本接口。
 * 2. 提供播放控制方法（开始、停止、跳转等）。
 * 3. 管理播放位置和速度。
 * 4. 提供播放事件监听器（完成、错误、准备）。
 * 5. 提供主线程Handler。
 */
public abstract class AudioPlayerBase {

    /**
     * 错误监听器
     */
    public ErrorListener errorListener;
    /**
     * 完成监听器
     */
    public CompletionListener completionListener;
    /**
     * 主线程Handler，用于在主线程执行回调
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 准备完成监听器
     */
    public PreparedListener preparedListener = AudioPlayerBase::logDefaultPrepared;

    /**
     * 默认的准备完成回调，记录日志
     *
     * @param player 音频播放器实例
     */
    public static void logDefaultPrepared(AudioPlayerBase player) {
        // This default PreparedListener keeps preparedListener non-null from construction until a
        // caller replaces it.
        AudioLogger.debug("YWMediaBaseInterface", "onPrepared on default listener");
    }

    /**
     * 设置播放完成监听器
     *
     * @param listener 播放完成监听器
     */
    public void setCompletionListener(CompletionListener listener) {
        // Unlike preparedListener, the completion and error listeners start as null, and passing
        // null here clears them.
        this.completionListener = listener;
    }

    /**
     * 设置播放错误监听器
     *
     * @param listener 播放错误监听器
     */
    public void setErrorListener(ErrorListener listener) {
        // Null clears the listener, and there is no default error handler to fall back to.
        this.errorListener = listener;
    }

    /**
     * 设置播放准备完成监听器
     *
     * @param listener 播放准备完成监听器
     */
    public void setPreparedListener(PreparedListener listener) {
        // Null replaces the logging default and nothing here restores it, so code invoking
        // onPrepared must then check for null.
        this.preparedListener = listener;
    }

    /**
     * 准备播放器，子类需要实现具体的准备逻辑。
     *
     * @param config 播放配置
     */
    public abstract void prepare(PlayConfig config);

    /**
     * 获取当前播放位置。
     *
     * @return 当前播放位置
     */
    public abstract int getPosition();

    /**
     * 开始播放，子类需要实现具体的播放逻辑。
     */
    public abstract void start() throws Exception;

    /**
     * 设置播放速度，子类需要实现具体的速度设置逻辑。
     *
     * @param speed 播放速度因子
     */
    public abstract void setSpeed(float speed);

    /**
     * 跳转到指定播放位置，子类需要实现具体的跳转逻辑。
     *
     * @param position 目标播放位置
     */
    public abstract void seekTo(long position);

    /**
     * 停止播放，子类需要实现具体的停止逻辑。
     */
    public abstract void stop();

    /**
     * 播放完成监听器接口
     */
    public interface CompletionListener {
        /**
         * 播放完成回调
         *
         * @param player 音频播放器实例
         */
        void onCompletion(AudioPlayerBase player);
    }

    /**
     * 播放错误监听器接口
     */
    public interface ErrorListener {
        /**
         * 播放错误回调
         *
         * @param player 音频播放器实例
         * @param what   错误类型
         * @param extra  额外错误信息
         * @return 回调结果
         */
        boolean onError(AudioPlayerBase player, int what, int extra);
    }

    /**
     * 播放准备完成监听器接口
     */
    public interface PreparedListener {
        /**
         * 播放准备完成回调
         *
         * @param player 音频播放器实例
         */
        void onPrepared(AudioPlayerBase player);
    }
}
