/*
 * Holds the recommended video list, null until deserialization fills it; the getter returns it as
 * stored.
 */
package com.qq.reader.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频推荐结果（recommend/hot 的 data）
 */
public class RecommendInfo implements Serializable {

    private List<VideoInfo> videoInfos;

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }
}
