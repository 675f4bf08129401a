/*
 * Lets a gesture source ask whether an animation runs and report vertical slides.
 */
package com.qq.reader.module.readpage;

public interface ReaderGestureListener {
    boolean isAnimating();

    boolean onSlide(float offsetY);
}
