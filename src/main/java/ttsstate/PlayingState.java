/*
 * State code 2: on entry reports a start to PlaybackTracker for local or online data, then calls
 * engine.play(). Events 2 and 4 return this same instance, 3 and 5 go to Paused and Stopped, 7
 * goes to DataPrefetchState, and any other event gives ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class PlayingState extends TtsState {
    public PlayingState() {
        super(2);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        if (engine.getDataSource().isLocalData()) {
            ttstrack.PlaybackTracker.onLocalStarted();
        } else {
            ttstrack.PlaybackTracker.onOnlineStarted();
        }
        engine.play();
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 3:
                return new PausedState();
            case 2:
                return this;
            case 4:
                return this;

            case 5:
                return new StoppedState();
            case 7:
                return new DataPrefetchState();
            default:
                return new ErrorState();
        }
    }
}
