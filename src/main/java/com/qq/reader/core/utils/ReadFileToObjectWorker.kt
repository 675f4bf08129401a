/*
 * Suspending wrapper returning readFileToObject's untyped, nullable result, so callers must cast
 * it.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun readFileToObjectWorker(file: File): Any? =
    readFileToObject(file)
