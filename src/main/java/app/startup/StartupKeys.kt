package app.startup

import com.rousetime.android_startup.a_2

/**
 * Uses the same prefix as stringKey, so a classKey equals the class name's stringKey.
 */
val Class<out a_2<*>>.classKey: String get() =
    "com.rousetime.android_startup.defaultKey:${this.name}"

val String.stringKey: String get() = "com.rousetime.android_startup.defaultKey:$this"
