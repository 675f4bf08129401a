/*
 * Stores one pending pair of transition animation ids and applies it to the next activity created
 * in the process, then clears it. The first call to setPendingAnim registers a lifecycle callback
 * on the application, and each later onActivityCreated runs applyPending. Both methods lock the
 * class, so setting and consuming the pair never interleave.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qq.reader.core.BaseApplication;

/**
 * Gives the next activity that opens a transition of its own: the enter animation of the new
 * page and the exit animation of the page under it, applied when that activity is created.
 */
public class ActivityAnimUtils {
    /**
     * The pair 0 and 0 means nothing is pending, so calling setPendingAnim(0, 0) cancels a pair
     * that is waiting.
     */
    private static int pendingEnter, pendingExit;
    private static boolean registered;

    public static synchronized void setPendingAnim(int enterAnim, int exitAnim) {
        pendingEnter = enterAnim;
        pendingExit = exitAnim;
        // Registers only once. If the application instance is still null, nothing is registered
        // and the pair waits until a later call can register.
        if (!registered && BaseApplication.getInstance() != null) {
            registered = true;
            BaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    applyPending(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private static synchronized void applyPending(Activity activity) {
        if (pendingEnter != 0 || pendingExit != 0) {
            activity.overridePendingTransition(pendingEnter, pendingExit);
            // Cleared after use, so only the first activity created gets the pair and later ones
            // keep their own transitions.
            pendingEnter = 0;
            pendingExit = 0;
        }
    }
}
