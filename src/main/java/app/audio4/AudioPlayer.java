package app.audio4;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.entity.audio.player.core.PlayInfo;

/**
 * Playback contract shared by both controller interfaces. getPlayInfo is declared NonNull, so
 * implementations must return a value even before anything plays.
 */
public interface AudioPlayer {
    boolean canPlayChapter(int i);
    void clear();
    void exit();
    boolean hasMark(Mark mark);

    long getBufferLength();

    int getChapterIndex();

    long getCurrentTime();

    long getElapsedTime();

    long getLastPlayTimeStamp();

    long getPlayPosition();

    int getPlayState();

    @NonNull
    PlayInfo getPlayInfo();

    long getTotalLength();

    boolean isLoading();

    boolean isPlaying();

    boolean isPrepared();

    void load();

    void setVolume(int volumePercent);

    void pause();

    void playNext();

    void playOrPause();

    void prepare();

    void reportListenTime();

    void resume();

    void seekTo(long time);

    void setCurrentBook(String bookId);

    void setPlayScene(int scene);

    void setStartTime(long startTime);

    void start();

    void stop();

    void setPlaybackRate(float v);

    int getPlayMode();
}
