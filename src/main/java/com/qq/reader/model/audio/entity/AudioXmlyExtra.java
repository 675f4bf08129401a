package com.qq.reader.model.audio.entity;

/**
 * What a partner album adds to an audio book: its introduction, its id on the partner's platform,
 * and how the partner sells it (the sale text, the discounted price and the tracks it expects).
 */
public class AudioXmlyExtra {
    private String speakerIntro;
    private String targetCloud;
    private String expectedRevenue;
    private String cpAdid;
    private String saleIntro;
    private int discountedPrice;
    private int estimatedTrackCount;

    public String getSpeakerIntro() {
        return speakerIntro;
    }

    public String getTargetCloud() {
        return targetCloud;
    }

    public String getExpectedRevenue() {
        return expectedRevenue;
    }

    public String getCpAdid() {
        return cpAdid;
    }

    public String getSaleIntro() {
        return saleIntro;
    }

    public int getDiscountedPrice() {
        return discountedPrice;
    }

    public int getEstimatedTrackCount() {
        return estimatedTrackCount;
    }
}
