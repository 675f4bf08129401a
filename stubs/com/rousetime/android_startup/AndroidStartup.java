package com.rousetime.android_startup;

import java.util.List;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): the base class of the app's startup nodes. A node depends on nothing unless
 * it overrides {@link #dependenciesByName}.
 */
public abstract class AndroidStartup<T> implements Startup<T> {

    @Override
    public List<String> dependenciesByName() {
        return null;
    }
}
