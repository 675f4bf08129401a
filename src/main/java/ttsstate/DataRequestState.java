/*
 * State code 6: on entry calls produceData on the engine's data source; its transitions match
 * DataPrefetchState, with events 2, 3, 4 and 5 leading to Playing, Paused, Resuming and Stopped
 * and others to ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class DataRequestState extends TtsState {
    public DataRequestState() {
        super(6);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.getDataSource().produceData();
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 2:
                return new PlayingState();
            case 4:
                return new ResumingState();
            case 5:
                return new StoppedState();
            case 3:
                return new PausedState();
            default:
                return new ErrorState();
        }
    }
}
