/*
 * Sizes a file or directory: a directory sums the length of each file found by a recursive walk,
 * counting a length that throws as zero.
 */
@file:JvmName("FileUtilsKt")

package com.ixlefen.tts.basic.cache

import java.io.File

/**
<P><!--文件长度-->
*/
private fun File.fileLength(): Long {
    return try {
        this.length()
    }catch (e: Exception) {
        0L
    }
}

/**
<P><!--获取文件夹大小-->
*/
fun File.directorySize(): Long {
    return if (!this.isDirectory) {
        fileLength()
    } else {
        walk().filter { it.isFile }.map {
            it.fileLength()
        }.sum()
    }
}
