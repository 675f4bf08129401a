/*
 * Plain data holder for an audio book: the fields are public, and most are also readable through
 * getters, so code may read or write either way. No values are checked or defaulted here beyond
 * Java's own defaults.
 */
package com.qq.reader.model.audio.entity;

/**
 * An audio book as the detail and list answers describe it. chargeType is 1 for free, 2 for a
 * whole-book price (money, in coins) and 3 for pay per chapter; allowMonthlyPay 1 lets monthly VIPs
 * listen from monthlyTime until cancelMonthlyTime (0: not cancelled).
 */
public class Audio {
    public String adid;
    public String cbid;
    public String audioName;
    public String anchorName;
    public String intro;
    public String albumRichIntro;
    public String coverUrl;
    public String albumDetailBannerUrl;
    /**
     * Only 1, 2 and 3 have a meaning; nothing here rejects other values, so callers must cope with
     * an unknown type.
     */
    public int chargeType;
    public int money;
    public int allowMonthlyPay;
    public long monthlyTime;
    /**
     * An unset value stays at Java's default 0, which reads as "not cancelled", so a book built
     * without this field looks like an uncancelled monthly book.
     */
    public long cancelMonthlyTime;
    public int allAudioChapters;
    public int site;
    public String siteName;
    public String listenCount;
    public int subcategoryId;
    public String subcategoryName;
    /**
     * Partner-only data kept apart from the common fields; it stays null unless it is set, and the
     * getter returns that null as-is.
     */
    public AudioXmlyExtra xmlyExtra;

    public String getAdid() {
        return adid;
    }

    public String getCbid() {
        return cbid;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getIntro() {
        return intro;
    }

    public String getAlbumRichIntro() {
        return albumRichIntro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAlbumDetailBannerUrl() {
        return albumDetailBannerUrl;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getAllowMonthlyPay() {
        return allowMonthlyPay;
    }

    public long getMonthlyTime() {
        return monthlyTime;
    }

    public long getCancelMonthlyTime() {
        return cancelMonthlyTime;
    }

    public int getSite() {
        return site;
    }

    public String getListenCount() {
        return listenCount;
    }

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public AudioXmlyExtra getXmlyExtra() {
        return xmlyExtra;
    }
}
