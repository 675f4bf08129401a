/*
 * Suspending wrapper passing the absolute path to getAccessFileOrCreate; a null result comes back
 * as-is.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun getAccessFileOrCreateWorker(fileAbsolutePath: String): File? =
    getAccessFileOrCreate(fileAbsolutePath)
