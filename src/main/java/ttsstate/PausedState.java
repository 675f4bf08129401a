/*
 * State code 3: on entry pauses the engine, then reports a stop to PlaybackTracker, local or
 * online by the data source. Events 4, 2 and 5 go to Resuming, Playing and Stopped, a repeat event
 * 3 returns this same instance, and others give ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class PausedState extends TtsState {
    public PausedState() {
        super(3);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.pause();
        if (engine.getDataSource().isLocalData()) {
            ttstrack.PlaybackTracker.onLocalStopped();
        } else {
            ttstrack.PlaybackTracker.onOnlineStopped();
        }
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 4:
                return new ResumingState();
            case 2:
                return new PlayingState();
            case 5:
                return new StoppedState();
            case 3:
                return this;
            default:
                return new ErrorState();
        }
    }
}
