package com.qq.reader.valnovel.model.entity;

/**
 * A moving watermark over the video: its text, size and colour, how long it shows and how it
 * moves.
 */
public class DynamicWaterConfig {
    public String dynamicWatermarkTip;
    public int tipTextSize;
    public int tipTextColor;
    public long durationInSecond;
    private int showType;

    public DynamicWaterConfig(String dynamicWatermarkTip, int tipTextSize, int tipTextColor) {
        this.dynamicWatermarkTip = dynamicWatermarkTip;
        this.tipTextSize = tipTextSize;
        this.tipTextColor = tipTextColor;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
