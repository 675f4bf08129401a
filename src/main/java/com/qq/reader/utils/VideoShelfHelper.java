/*
 * Static shortcuts to the ShortVideoShelfDBHandler singleton for shelf lookups, additions,
 * deletions by video id and listings by type.
 */
package com.qq.reader.utils;

import com.qq.reader.net.data.VideoInfo;

import app.shortvideo2.ShortVideoShelfDBHandler;

import java.util.ArrayList;

/**
 * 短视频书架工具类
 */
public class VideoShelfHelper {

    public static boolean isVideoOnShelf(String videoId) {
        // A video with no stored record counts as not on the shelf.
        VideoInfo videoInfo = ShortVideoShelfDBHandler.getInstance().getVideoInfoByVdid(videoId);
        if (videoInfo != null) {
            return videoInfo.isOnShelf();
        }
        return false;
    }

    public static boolean addToShelf(VideoInfo videoInfo) {
        return ShortVideoShelfDBHandler.getInstance().addOrUpdateShelf(videoInfo);
    }

    public static boolean hasVideo(String videoId) {
        // Returns whatever the handler's deleteVideo reports for this id.
        return ShortVideoShelfDBHandler.getInstance().deleteVideo(videoId);
    }

    public static ArrayList<VideoInfo> getShelfVideos(int type) {
        return ShortVideoShelfDBHandler.getInstance().getVideos(type);
    }
}
