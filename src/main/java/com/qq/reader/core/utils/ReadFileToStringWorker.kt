/*
 * Suspending wrapper that forwards file to readFileToString and returns that String unchanged.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun readFileToStringWorker(file: File): String =
    readFileToString(file)
