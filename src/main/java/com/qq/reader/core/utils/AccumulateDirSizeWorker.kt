/*
 * Suspending wrapper that passes file and unit unchanged to accumulateDirSize, returning its Long.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun accumulateDirSizeWorker(file: File, unit: SizeUnit): Long =
    accumulateDirSize(file, unit)
