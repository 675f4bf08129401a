package speech;

/**
 * What a data source hands the engine next: a buffer to read, or only a type when there is
 * nothing to read (1: no more data, 3: more data is being prepared).
 */
public class TtsDataHolder {
    private int type;
    private TtsSpeakParams speakParams;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TtsSpeakParams getSpeakParams() {
        return speakParams;
    }

    public void setSpeakParams(TtsSpeakParams speakParams) {
        this.speakParams = speakParams;
    }
}
