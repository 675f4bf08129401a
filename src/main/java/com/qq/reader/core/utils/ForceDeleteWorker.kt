/*
 * Suspending wrapper that forwards file to forceDelete and returns that call's Boolean unchanged.
 */
package com.qq.reader.core.utils

import java.io.File

internal suspend fun forceDeleteWorker(file: File): Boolean = forceDelete(file)
