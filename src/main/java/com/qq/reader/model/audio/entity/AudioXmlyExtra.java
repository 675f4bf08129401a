package com.qq.reader.model.audio.entity;

/**
 * What a partner album adds to an audio book's introduction.
 */
public class AudioXmlyExtra {
    private String speakerIntro;
    private String targetCloud;
    private String expectedRevenue;

    public String getSpeakerIntro() {
        return speakerIntro;
    }

    public String getTargetCloud() {
        return targetCloud;
    }

    public String getExpectedRevenue() {
        return expectedRevenue;
    }
}
