package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): one node of the startup graph. {@link StartupManager} runs {@link #create}
 * once every node named by {@link #dependenciesByName} has finished, on the main thread when
 * {@link #callCreateOnMainThread} says so, else on its executor; {@link StartupManager#await}
 * waits for the off-main nodes whose {@link #waitOnMainThread} is true.
 */
public interface Startup<T> {

    T create(Context context);

    boolean callCreateOnMainThread();

    boolean waitOnMainThread();

    /** Class names of the nodes that must finish first; null or empty for none. */
    List<String> dependenciesByName();
}
