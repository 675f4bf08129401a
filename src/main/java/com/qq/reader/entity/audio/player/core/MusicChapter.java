package com.qq.reader.entity.audio.player.core;

import com.qq.reader.common.mark.OnlineChapter;

import org.json.JSONObject;

/**
 * A chapter of an audio book: an online chapter with its audio id and, for albums from a partner
 * catalogue, the partner's album and chapter ids.
 */
public class MusicChapter extends OnlineChapter {
    private long acid;
    private String cpAdid;
    private String cpAcid;

    /** An entry of an audio book's directory: a chapter with its audio id ("acid"). */
    public static MusicChapter fromJson(JSONObject json, String bookId, String bookName, long timeStamp) {
        MusicChapter chapter = (MusicChapter) read(new MusicChapter(), json, bookId, bookName, timeStamp);
        chapter.acid = json.optLong("acid");
        chapter.cpAdid = json.optString("cpAdid", null);
        chapter.cpAcid = json.optString("cpAcid", null);
        return chapter;
    }

    public long getAcid() {
        return acid;
    }

    public void setAcid(long acid) {
        this.acid = acid;
    }

    public String getCpAdid() {
        return cpAdid;
    }

    public void setCpAdid(String cpAdid) {
        this.cpAdid = cpAdid;
    }

    public String getCpAcid() {
        return cpAcid;
    }

    public void setCpAcid(String cpAcid) {
        this.cpAcid = cpAcid;
    }
}
