/*
 * State code 0: building one logs a stack trace, entering reports error -1 to the engine's
 * listener when engine and listener are non-null, and only event 1 leaves it, to InitialState;
 * other events return this same instance.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;
import com.tencent.mars.xlog.Log;

public class ErrorState extends TtsState {
    public ErrorState(){
        super(0);
        Log.printErrStackTrace("TtsErrorState",new Exception("TtsErrorState"),null,null);
    }

    @Override
    public void onEnter(TtsEngine engine) {
        if (engine != null && engine.getListener() != null) {
            engine.getListener().error(-1);
        }
    }

    @Override
    public TtsState nextState(TtsEngine engine, int event) {
        switch (event) {
            case 1:
                return new InitialState();
            default:
                return this;
        }
    }
}
