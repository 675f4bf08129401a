/*
 * Exposes a single feature check that unconditionally reports the feature as enabled.
 */
@file:JvmName("FeatureFlags")

package com.qq.reader.core.utils

fun isEnabled(): Boolean {
    return true
}
