/*
 * Suspending wrapper that hands dir and the nullable file straight to deleteDirectory, returning
 * its Boolean.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun deleteDirectoryWorker(dir: File, file: File?): Boolean =
    deleteDirectory(dir, file)
