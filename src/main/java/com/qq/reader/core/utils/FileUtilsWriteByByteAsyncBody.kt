/*
 * Suspending entry point that passes the file and bytes to writeFileBytes and returns its Boolean
 * result unchanged.
 */
package com.qq.reader.core.utils

import java.io.File

suspend fun writeFileByByteAsyncBody(file: File, byteArray: ByteArray): Boolean {
    return writeFileBytes(file, byteArray)
}
