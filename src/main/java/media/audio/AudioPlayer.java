package media.audio;

import androidx.annotation.WorkerThread;

import app.common.AudioLogger;

import audio.player.PlayStateMachine;

import decoder.AudioDecoder;
import decoder.DefaultAudioDecoder;

/**
 * 音频播放器，继承自 {@link AudioPlayerBase}。
 * 主要功能包括：
 * 1. 播放状态管理：维护播放状态机，支持状态切换和通知。
 * 2. 播放参数：获取播放速度，获取和设置音量。
 * 3. 音频数据监听：支持设置音频数据监听器。
 * 4. 解码器支持：可通过重写 createDecoder 提供解码器。
 */
public abstract class AudioPlayer extends AudioPlayerBase {

    /**
     * 播放速度（默认1.0）
     */
    public float speed = 1.0F;
    /**
     * 音量（默认1.0）
     */
    public float volume = 1.0F;
    /**
     * 播放状态机
     */
    public final PlayStateMachine stateMachine = new PlayStateMachine();
    /**
     * 播放状态监听器
     */
    public PlayStateListener playStateListener;
    /**
     * 音频数据监听器
     */
    public AudioDataListener audioDataListener;

    /**
     * 设置播放状态
     *
     * @param state 播放状态
     */
    public void setPlayState(int state) {
        // Only a real change logs and notifies, so setting the current state again does nothing.
        // The state machine is updated before the listener runs, so getPlayState() inside the
        // callback already returns the new state.
        if (state != stateMachine.getState()) {
            AudioLogger.info(String.format("setPlayState:%s", state));
            AudioLogger.info("YWMediaAudioInterface", String.format("setPlayState:%s", state));
            stateMachine.setState(state);
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(state);
            }
        }
    }

    /**
     * 创建解码器
     *
     * @param channelCount 音频声道数
     * @param sampleRate   音频采样率
     * @return 解码器实例
     */
    public AudioDecoder createDecoder(int channelCount, int sampleRate) {
        // The default ignores channelCount and sampleRate. Override it to build a decoder that
        // uses them.
        return new DefaultAudioDecoder();
    }

    /**
     * 获取播放速度
     *
     * @return 播放速度
     */
    public float getSpeed() {
        // setSpeed is abstract in AudioPlayerBase, so this returns 1.0 unless a subclass writes
        // speed.
        return speed;
    }

    /**
     * 获取播放状态
     *
     * @return 播放状态
     */
    public int getPlayState() {
        return stateMachine.getState();
    }

    /**
     * 获取音量大小
     *
     * @return 音量大小
     */
    public float getVolume() {
        return volume;
    }

    /**
     * 设置音频数据监听器
     *
     * @param audioDataListener 音频数据监听器
     */
    public void setAudioDataListener(AudioDataListener audioDataListener) {
        this.audioDataListener = audioDataListener;
    }

    /**
     * 设置播放状态监听器
     *
     * @param playStateListener 播放状态监听器
     */
    public void setPlayStateListener(PlayStateListener playStateListener) {
        // Null is allowed and silences state callbacks, because setPlayState checks for it.
        this.playStateListener = playStateListener;
    }

    /**
     * 设置音量大小
     *
     * @param volume 音量大小
     */
    public void setVolume(float volume) {
        // Stored as given, with no range check. Applying it to output is left to subclasses.
        this.volume = volume;
    }

    /**
     * 播放状态监听器接口
     */
    public interface PlayStateListener {
        /**
         * 播放状态变更回调
         *
         * @param state 新的播放状态
         */
        void onPlayStateChanged(int state);
    }

    /**
     * 音频数据监听器接口
     */
    public interface AudioDataListener {
        /**
         * 音频播放状态变更回调
         *
         * @param player        当前播放器实例
         * @param playerAction  新的播放状态
         */
        @WorkerThread
        void onStateChanged(AudioPlayer player, int playerAction);

        /**
         * 播放进度回调
         *
         * @param player              当前播放器实例
         * @param decodeDataPosition  解码数据位置
         */
        @WorkerThread
        void onProgress(AudioPlayer player, long decodeDataPosition);

        /**
         * 音频数据回调
         *
         * @param player  当前播放器实例
         * @param data    音频数据
         * @param sample  采样点数
         * @param channel 声道数
         */
        @WorkerThread
        void onData(AudioPlayer player, byte[] data, int sample, int channel);
    }
}
