/*
 * A serializable holder for one list of VideoInfo entries and a total count, with plain getters
 * and setters.
 */
package com.qq.reader.vodcommon.entity;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.net.data.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class VideoShelfListModel implements Serializable {
    private int totalCount;
    /**
     * Maps the serialized field named data onto videoInfos; under Gson the list stays null when
     * that field is absent.
     */
    @SerializedName("data")
    private List<VideoInfo> videoInfos;

    public int getTotalCount() {
        return totalCount;
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVideoInfos(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }
}
