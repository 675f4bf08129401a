/*
 * Suspending wrapper that forwards dir to mkDirIfNotExit and returns its Boolean unchanged.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun mkDirIfNotExitWorker(dir: File): Boolean = mkDirIfNotExit(dir)
