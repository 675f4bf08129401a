package voice;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import app.audio.model.ItemBase;

/**
 * A read-aloud voice in the voice list: the engine's voice type with its id, identifier and the
 * place it takes in the list, and its download and speed state there.
 */
public class TtsVoice extends ItemBase {
    private int id;
    private String identifier;
    private int order;
    private VoiceType voiceType;
    private boolean downloading;
    private boolean downloaded;
    /** The engine the voice is read by (1 the Baidu plugin, 2 the AI engine). */
    private int type;
    private float speed;

    public void setId(int id) {
        this.id = id;
    }

    public int getVoiceId() {
        return id;
    }

    public String getVoiceName() {
        return getName();
    }

    /** The voice as it is stored and reported: its display name. */
    public String getVoiceValue() {
        return getName();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public VoiceType getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }

    /** The voice's resource is on the device (no download is needed to use it). */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
