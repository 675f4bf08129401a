/*
 * State code 1, whose entry does nothing. On event 2 it returns the first unmet step in order:
 * install the APK, init the engine, request data, else play; any other event gives ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class InitialState extends TtsState {
    public InitialState() {
        super(1);
    }

    @Override
    public void onEnter(TtsEngine engine) {

    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            // For example, with the APK installed but the engine not inited, this returns
            // EngineInitState, which checks the data itself on its own event 2.
            case 2:
                if (!engine.isApkInstalled()) {
                    return new ApkInstallState();
                } else if (!engine.isEngineInited()) {
                    return new EngineInitState();
                } else if (!engine.isDataSatisfied()) {
                    return new DataRequestState();
                } else {
                    return new PlayingState();
                }
            default:
                return new ErrorState();
        }
    }
}
