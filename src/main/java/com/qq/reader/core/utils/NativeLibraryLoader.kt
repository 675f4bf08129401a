/*
 * Loads a native library by name. It uses SoLoader with the application instance when one exists
 * and falls back to System.loadLibrary when it does not. Any Exception thrown while loading is
 * logged through xlog and not rethrown, so callers get no failure signal.
 */
@file:JvmName("NativeLibraryLoader")

package com.qq.reader.core.utils

import com.qq.reader.core.BaseApplication
import com.tencent.mars.xlog.Log

import nativelib.SoLoader

fun loadLibrary(libraryName: String) {
    try {
        if (BaseApplication.getInstanceOrNull() != null) {
            SoLoader.load(BaseApplication.getInstanceOrNull(), libraryName)
        } else {
            System.loadLibrary(libraryName)
        }
    } catch (e: Exception) {
        Log.printErrStackTrace(e, null, null)
    }
}
