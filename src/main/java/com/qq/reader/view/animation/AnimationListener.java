package com.qq.reader.view.animation;

/**
 * Told when a page turn starts, while the finger drags a page and when the turn is over.
 */
public interface AnimationListener {
    void onAnimationStart();

    void onDragging();

    void onAnimationEnd();
}
