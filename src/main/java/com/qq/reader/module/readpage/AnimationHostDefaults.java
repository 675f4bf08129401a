/*
 * Takes a scroll content view and an animation provider and does nothing with either, so calling
 * it has no effect.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.view.animation.AnimationProvider;

public class AnimationHostDefaults {
    public static void setAnimationProvider(ReaderPageScrollContentView readerPageScrollContentView, AnimationProvider animationProvider) {}
}
