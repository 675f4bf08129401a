package com.qq.reader.entity.audio.player.core;

import com.qq.reader.common.mark.OnlineChapter;

/**
 * One playable chapter of an audio book as the player service holds it in its play list. The id
 * is the chapter id, counted from 1.
 */
public class SongInfo {
    private final String filePath;
    private final long id;
    private long bookId;
    private String bookName;
    private String songName;
    private long acid;
    /**
     * Below 0 once the player gave up on this song; its completion is then not reported.
     */
    private int err;
    public OnlineChapter relatedChapter;
    public boolean mIsNeedDecrypt;
    public String mSecretKey;

    public SongInfo(String filePath, long id) {
        this.filePath = filePath;
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public long getAcid() {
        return acid;
    }

    public void setAcid(long acid) {
        this.acid = acid;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }
}
