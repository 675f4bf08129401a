/*
 * Exposes the audio player as an ARouter service reachable by path, and forwards each call to the
 * AudioPlayController singleton, which is created on first use.
 */
package app.audio3;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.entity.audio.player.core.PlayInfo;

import audio.player2.AudioPlayer;

@Route(name = "AudioPlayerManager", path = "/audioBookModule/player/service")
public class AudioPlayerService extends AudioPlayer {
    @Override
    public void init(Context context) {

    }

    @Override
    public void pause() {
        AudioPlayController.getInstance().pause();
    }

    @Override
    public PlayInfo getPlayInfo() {
        return AudioPlayController.getInstance().getPlayInfo();
    }

    @Override
    public boolean isPlaying() {
        return AudioPlayController.getInstance().isPlaying();
    }

    @Override
    public void seekTo(int position) {
        AudioPlayController.getInstance().playChapter(position);
    }

    @Override
    public void exit() {
        AudioPlayController.getInstance().exit();
    }

    @Override
    public int getPlayState() {
        return AudioPlayController.getInstance().getPlayState();
    }
}
