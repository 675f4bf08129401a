/*
 * State code 8: on entry asks the engine to install the APK; event 5 moves to StoppedState and
 * every other event to ErrorState.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

public class ApkInstallState extends TtsState {
    public ApkInstallState() {
        super(8);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        engine.installApk();
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 5:
                return new StoppedState();
            default:
                return new ErrorState();
        }
    }
}
