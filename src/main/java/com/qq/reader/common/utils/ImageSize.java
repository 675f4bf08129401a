/*
 * An immutable width and height in dp, both fixed at construction.
 */
package com.qq.reader.common.utils;

/**
 * 图片尺寸（宽、高，单位 dp）。
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
