package com.qq.reader.valnovel.model.entity;

/**
 * A definition (resolution) a video can be switched to, with the title shown for it.
 */
public class VideoQuality {
    public String title;
}
