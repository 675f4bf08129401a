/*
 * Recycler item holder for a video row that keeps a player component and its view in public fields
 * beside the item view, and is marked Serializable.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import android.view.View;

import app.valnovel.VideoPlayerView;

import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.io.Serializable;

public class VideoItemHolder extends BaseViewHolder implements Serializable {
    public VideoPlayerView playerManager;
    public View playerView;
    public VideoItemHolder(View itemView) {
        super(itemView);
    }
}
