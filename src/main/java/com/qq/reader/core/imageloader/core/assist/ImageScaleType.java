package com.qq.reader.core.imageloader.core.assist;

/**
 * How a loaded image is scaled down while it is decoded.
 */
public enum ImageScaleType {
    /** Decoded at full size. */
    NONE,
    /** Scaled down by a power of two to about the target size. */
    IN_SAMPLE_POWER_OF_2,
    /** Scaled down by a whole factor to about the target size. */
    IN_SAMPLE_INT,
    /** Scaled down to exactly the target size. */
    EXACTLY
}
