/*
 * Static shortcuts to the ShortVideoHistoryDBHandler singleton for reading one history entry by
 * video id, saving one, and listing entries by type.
 */
package com.qq.reader.utils;

import android.text.TextUtils;

import com.qq.reader.net.data.VideoInfo;

import app.shortvideo2.ShortVideoHistoryDBHandler;

import java.util.ArrayList;

/**
 * 短视频工具类
 */
public class ShortVideoHelper {

    public static VideoInfo getVideoById(String videoId) {
        // An empty or null id returns null without querying the handler.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        return ShortVideoHistoryDBHandler.getInstance().getHistory(videoId);
    }

    public static boolean addVideo(VideoInfo videoInfo) {
        return ShortVideoHistoryDBHandler.getInstance().saveHistory(videoInfo);
    }

    public static ArrayList<VideoInfo> getVideosByType(int type) {
        return ShortVideoHistoryDBHandler.getInstance().getHistoryList(type);
    }
}
