/*
 * Base of the TTS playback states: each subclass fixes an int state code in its constructor,
 * performs its entry action in onEnter, and maps an event code to the next state in nextState. The
 * host field is only stored and returned here.
 */
package ttsstate;

import com.qq.ttsengine.TtsEngine;

import ttshost.TtsStateHost;

public abstract  class TtsState{
    public int stateCode;
    public TtsStateHost host;

     public TtsState(int stateCode){
        this.stateCode = stateCode;
    }
     // Returns the state to switch to when the given event arrives.
     public abstract TtsState nextState(TtsEngine engine,int event);
     public abstract void onEnter(TtsEngine engine);

    public TtsStateHost getHost() {
        return host;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setHost(TtsStateHost host) {
        this.host = host;
    }

    /**
     * Only forwards to nextState; onEnter is not called on the returned state here.
     */
    public TtsState advance(TtsEngine engine,int event){
        return nextState(engine,event);
    }
}
