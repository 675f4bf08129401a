package com.qq.reader.core.imageloader.core.assist;

/**
 * How an image fits its view: wholly inside it, or cropped to fill it.
 */
public enum ViewScaleType {
    FIT_INSIDE, CROP
}
