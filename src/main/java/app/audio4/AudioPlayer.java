/*
 * Declares the player operations that both controller interfaces share: transport control,
 * seeking, playback rate, position and duration queries, play state and marks.
 */
package app.audio4;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.entity.audio.player.core.PlayInfo;

public interface AudioPlayer {
    boolean isChapterFree(int i);
    void clear();
    void exit();
    boolean hasMark(Mark mark);

    long getBufferLength();

    int getCurrentIndex();

    long getCurrentTime();

    long getDuration();

    long getLastPlayTimeStamp();

    long getPlayPosition();

    int getPlayState();

    /**
     * Implementations must return a PlayInfo and never null, as the annotation requires.
     */
    @NonNull
    PlayInfo getPlayInfo();

    long getTotalLength();

    boolean hasPlayList();

    boolean isPlaying();

    boolean isServiceConnected();

    void playPrevious();

    /**
     * Takes a chapter ID, whereas getCurrentIndex returns an index.
     */
    void playChapter(int chapterId);

    void pause();

    void playNext();

    void handleBecomingNoisy();

    void playOrPause();

    void reportListenTime();

    void resume();

    void seekTo(long time);

    void setCoverUrl(String url);

    void setPlayScene(int scene);

    void setStartTime(long startTime);

    void start();

    void stop();

    void setPlaybackRate(float v);

    int getPlayListSize();
}
