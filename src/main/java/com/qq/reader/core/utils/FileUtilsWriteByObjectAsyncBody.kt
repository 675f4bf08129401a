/*
 * Suspending entry point that passes the file and Serializable to writeFileObject and returns its
 * Boolean result unchanged.
 */
package com.qq.reader.core.utils

import java.io.File
import java.io.Serializable

suspend fun writeFileByObjectAsyncBody(file: File, content: Serializable): Boolean {
    return writeFileObject(file, content)
}
