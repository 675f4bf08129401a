/*
 * State code 9: on entry passes itself to initEngine as the EngineInitListener, whose
 * onEngineReady is empty here. Event 2 goes to DataRequestState when the engine's data is not yet
 * satisfied, otherwise to PlayingState; every other event gives ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class EngineInitState extends TtsState implements EngineInitListener {
    public EngineInitState() {
        super(9);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.initEngine(this);
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 2:
                if (!engine.isDataSatisfied()) {
                    return new DataRequestState();
                } else {
                    return new PlayingState();
                }

            default:
                return new ErrorState();
        }
    }

    @Override
    public void onEngineReady() {
    }
}
