/*
 * Builds startup keys by prefixing one fixed default-key string to a name.
 */
package app.startup

import com.rousetime.android_startup.Startup

/**
 * Uses the class's name, so this key equals stringKey applied to that same name.
 */
val Class<out Startup<*>>.classKey: String get() =
    "com.rousetime.android_startup.defaultKey:${this.name}"

val String.stringKey: String get() = "com.rousetime.android_startup.defaultKey:$this"
