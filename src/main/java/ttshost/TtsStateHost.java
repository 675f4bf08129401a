package ttshost;

/**
 * What a playback state carries for the engine: a pending action (type 1: the current sentence is
 * to be read again on resume; type 2: the next pause or resume is consumed) and the sentence result
 * it applies to.
 */
public class TtsStateHost {
    private int type;
    private Object result;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
