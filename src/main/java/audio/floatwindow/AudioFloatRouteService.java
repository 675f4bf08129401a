/*
 * Exposes the float-window helper as a routed TtsPlayer: init does nothing, setCallback hands the
 * callback to every float manager through the helper, and setVoice passes its string as the page
 * name with an empty page id.
 */
package audio.floatwindow;

import android.content.Context;

import audio.player2.PlayCallback;
import audio.player2.TtsPlayer;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/audioBookModule/player/floatwindows", name = "AudioPlayerFloatWindowManager")
public class AudioFloatRouteService extends TtsPlayer {
    @Override 
    public void init(Context context) {
    }

    @Override 
    public void setCallback(PlayCallback playCallback) {
        AudioFloatManagerHelper.getInstance().setPlayListener(playCallback);
    }

    @Override 
    public void setVoice(String str) {
        AudioFloatManagerHelper.getInstance().setPageInfo(str, "");
    }
}
