/*
 * Forwards each AnimationProvider callback to every registered AnimationListener in list order.
 * Finish becomes onAnimationEnd2, both start and cancel become onReset, and scroll passes its
 * three arguments through unchanged.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.view.animation.AnimationProvider;

import java.util.ArrayList;
import java.util.List;

public class AnimationListenerGroup implements AnimationProvider.AnimationCallback {

    /**
     * Public and unsynchronized. Adding to it from inside one of the callbacks below makes the
     * for-each loop throw ConcurrentModificationException.
     */
    public List<AnimationListener> listeners = new ArrayList<>();

    @Override
    public void onAnimationFinish() {
        for(AnimationListener listener : listeners) {
            listener.onAnimationEnd2();
        }
    }

    @Override
    public void onAnimationStart() {
        for (AnimationListener listener : listeners) {
            listener.onReset();
        }
    }

    @Override
    public void onAnimationScroll(int mode, int distance, float percent) {
        for (AnimationListener listener : listeners) {
            listener.onScroll(mode, distance, percent);
        }
    }

    @Override
    public void onAnimationCancel() {
        for (AnimationListener listener : listeners) {
            listener.onReset();
        }
    }

    /**
     * There is no duplicate check, so a listener added twice receives each event twice.
     */
    public boolean addListener(AnimationListener listener) {
        return listeners.add(listener);
    }

    public interface AnimationListener {

        void onAnimationEnd2();

        void onReset();

        void onScroll(int mode, int distance, float percent);

    }

}
