/*
 * Suspending wrapper passing the absolute path to getAccessFileOrNull; a null result comes back
 * as-is.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun getAccessFileOrNullWorker(fileAbsolutePath: String): File? =
    getAccessFileOrNull(fileAbsolutePath)
