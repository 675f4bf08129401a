/*
 * Wraps one Audio record as a list entry that also carries ItemBase's name and selection flag.
 */
package app.audio.model;

import com.qq.reader.model.audio.entity.Audio;

/**
 * @description (听书条目信息)
 */
public class AudioItem extends ItemBase{
    public Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
