/*
 * Suspending wrapper passing the stream and output path to unTar; a null list comes back as-is.
 */
package com.qq.reader.core.utils

import java.io.File
import java.io.InputStream

internal suspend fun unTarWorker(tarInput: InputStream, outputDir: String): List<File>? =
    unTar(tarInput, outputDir)
