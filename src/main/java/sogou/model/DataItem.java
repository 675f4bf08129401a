/*
 * An immutable speaker entry: the constructor fixes every field, and the Speaker getters return
 * them. Several getters read fields with other names: getDefSpeed returns the char duration,
 * getDefPitch the speed, getDefVolumePercent the volume, getRate the loudness and getResource the
 * resource directory.
 */
package sogou.model;

import androidx.annotation.Nullable;

import com.ixlefen.tts.basic.entity.Genders;

import java.util.ArrayList;
import java.util.List;

import speaker.Speaker;

/**
 * A speaker of the Sogou engine's speaker list; getSpeakerFile() is its acoustic model file name.
 */
public class DataItem implements Speaker {

    private final int id;
    private final String identifier;
    private final String name;
    private final boolean offline;
    private final String speakerFile;
    /**
     * Null when no directory was given; getResource then returns null.
     */
    @Nullable
    private final String resourceDir;
    private final int charDuration;
    private final float speed;
    private final float volume;
    private final Genders genders;
    private final float loudness;

    public DataItem(int id, String identifier, String name, boolean offline, String speakerFile,
            @Nullable String resourceDir, int charDuration, float speed, float volume,
            Genders genders, float loudness) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.offline = offline;
        this.speakerFile = speakerFile;
        this.resourceDir = resourceDir;
        this.charDuration = charDuration;
        this.speed = speed;
        this.volume = volume;
        this.genders = genders;
        this.loudness = loudness;
    }

    public String getSpeakerFile() {
        return speakerFile;
    }

    @Override
    public boolean isOffline() {
        return offline;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getDefSpeed() {
        return charDuration;
    }

    /**
     * The pitch comes from the constructor's speed argument.
     */
    @Override
    public float getDefPitch() {
        return speed;
    }

    @Override
    public float getDefVolumePercent() {
        return volume;
    }

    @Override
    public Genders getGenders() {
        return genders;
    }

    @Nullable
    @Override
    public String getResource() {
        return resourceDir;
    }

    /**
     * Builds a new one-element list with the speaker file on each call, so changing it leaves the
     * item untouched; the element is null if the file was null.
     */
    @Override
    public List<String> getResourceFiles() {
        List<String> files = new ArrayList<>();
        files.add(speakerFile);
        return files;
    }

    /**
     * The rate is the loudness value passed to the constructor.
     */
    @Override
    public float getRate() {
        return loudness;
    }
}
