/*
 * State code 7: on entry calls produceNextData on the engine's data source. Events 2, 3, 4 and 5
 * lead to Playing, Paused, Resuming and Stopped; any other event gives ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class DataPrefetchState extends TtsState {
    public DataPrefetchState() {
        super(7);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.getDataSource().produceNextData();
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 2:
                return new PlayingState();
            case 3:
                return new PausedState();
            case 4:
                return new ResumingState();
            case 5:
                return new StoppedState();
            default:return new ErrorState();
        }
    }
}
