/*
 * State code 4: on entry reports a start to PlaybackTracker like PlayingState, but calls
 * engine.resume() rather than play(). Event 4 returns this instance, 2, 3 and 5 go to Playing,
 * Paused and Stopped, 7 to DataPrefetchState, others to ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class ResumingState extends TtsState {
    public ResumingState() {
        super(4);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        if (engine.getDataSource().isLocalData()) {
            ttstrack.PlaybackTracker.onLocalStarted();
        } else {
            ttstrack.PlaybackTracker.onOnlineStarted();
        }
        engine.resume();
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 2:
                return new PlayingState();
            case 3:
                return new PausedState();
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
