package com.qq.reader.vodcommon.entity;

import com.qq.reader.valnovel.ValnoVelModel;

/**
 * A video to play in a feed card: its play URL.
 */
public class VideoModel {
    public String videoURL;

    /**
     * The player's source for this video.
     */
    public ValnoVelModel convertToValnoVelModel() {
        ValnoVelModel model = new ValnoVelModel();
        model.url = videoURL;
        return model;
    }
}
