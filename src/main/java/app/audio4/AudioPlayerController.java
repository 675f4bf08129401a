/*
 * Extends AudioPlayer for a player that binds its service together with book information, plays an
 * array of songs with extra Bundle arguments, and has a settable play mode.
 */
package app.audio4;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.qq.reader.audiobook.player.BookInfo;
import com.qq.reader.entity.audio.player.core.SongInfo;

public interface AudioPlayerController extends AudioPlayer {
    void bindService(Context context, ServiceConnection connection,
                     BookInfo data);

    void playSongs(SongInfo[] songs, Bundle bundle);

    void setPlayMode(int mode);

    void unbindService(Context context);
}
