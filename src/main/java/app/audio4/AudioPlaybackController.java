/*
 * Declares the contract for a chapter-based player. Beyond AudioPlayer it adds binding to a
 * service, setting the chapter list, registering TTS callbacks, managing marks, and reading the
 * play and pending queues.
 */
package app.audio4;

import android.content.Context;
import android.content.ServiceConnection;

import app.audio.tts.TtsCallback;
import app.model.DataItem;
import com.qq.reader.common.mark.Mark;
import com.ixlefen.readbase.model.Chapter;

import java.util.List;

import callback.BookInfoCallback;
import callback.BookListCallback;

public interface AudioPlaybackController extends AudioPlayer {
    void bindService(Context context, ServiceConnection connection);

    void setChapters(List<? extends Chapter> chapters);

    void registerListener(TtsCallback callback);

    void unbindService(Context context);

    void unregisterListener(TtsCallback callback);

    /**
     * addMark and updateMark report their results through the given callback rather than a return
     * value.
     */
    void addMark(Mark mark, BookListCallback callback);

    void updateMark(Mark mark, BookInfoCallback callback);

    void removeMark(Mark mark);

    DataItem getPlayQueue();

    DataItem getPendingQueue();


    boolean isServiceBound();
}
