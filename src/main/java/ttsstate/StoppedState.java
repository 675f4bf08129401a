/*
 * State code 5: on entry stops the engine, then reports a stop to PlaybackTracker for local or
 * online data. Event 5 returns this instance, events 2 and 4 both go to PlayingState, 3 to
 * PausedState, 1 back to InitialState, and others to ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class StoppedState extends TtsState {
    public StoppedState() {
        super(5);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.stop();
        if (engine.getDataSource().isLocalData()) {
            ttstrack.PlaybackTracker.onLocalStopped();
        } else {
            ttstrack.PlaybackTracker.onOnlineStopped();
        }
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 2:
                return new PlayingState();
            case 3:
                return new PausedState();
            case 5:
                return this;
            case 4:
                return new PlayingState();
            case 1:
                return new InitialState();
            default:
                return new ErrorState();
        }
    }
}
