/*
 * Resolves color and string resources through the application instance, so callers need no
 * Context; colors are read through ContextCompat.
 */
package com.qq.reader.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.qq.reader.core.BaseApplication

fun getColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(BaseApplication.getInstance(), colorRes)
}

fun getString(@StringRes stringRes: Int): String {
    return BaseApplication.getInstance().getString(stringRes)
}
