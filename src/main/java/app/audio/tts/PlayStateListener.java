/*
 * Callback for playback info updates and for the signal that playback has ended.
 */
package app.audio.tts;

import com.qq.reader.entity.audio.player.core.PlayInfo;

public interface PlayStateListener {

    void onPlayInfoUpdate(PlayInfo playInfo);

    void onPlayEnd();

}
