package com.qq.reader.entity.audio.player.core;

import com.qq.reader.common.mark.OnlineChapter;

/**
 * A chapter of an audio book: an online chapter with its audio id and, for albums from a partner
 * catalogue, the partner's album and chapter ids.
 */
public class MusicChapter extends OnlineChapter {
    private long acid;
    private String cpAdid;
    private String cpAcid;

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
