package com.rousetime.android_startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): the processes a startup node runs in. A name starting with ':' (or empty)
 * is appended to the package name, as the manifest's android:process does; any other name is a
 * full process name. A node without this annotation runs in every process.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MultipleProcess {
    String[] process();
}
