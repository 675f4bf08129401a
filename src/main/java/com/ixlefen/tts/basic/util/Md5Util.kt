/*
 * Computes lowercase hex MD5 digests for one file or for a list of files read as one stream,
 * reading in 1 KB chunks. toHexString turns the 16 digest bytes into 32 chars. Both digest methods
 * return null instead of throwing on an empty list, a non-file or a read error.
 */
package com.ixlefen.tts.basic.util

import app.filelog.Logger2
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object Md5Util {

    @JvmField
    val HEX_DIGITS = "0123456789abcdef".toCharArray()

    fun toHexString(bytes: ByteArray): String {
        // Each byte gives two chars, high nibble first; masking with 0xFF stops sign extension,
        // e.g. byte -1 becomes 255 and then "ff".
        val ret = CharArray(bytes.size shl 1)
        for (idx in bytes.indices) {
            val b: Int = bytes[idx].toInt() and 0xFF
            ret[idx shl 1] = HEX_DIGITS[b ushr 4]
            ret[(idx shl 1) + 1] = HEX_DIGITS[b and 0x0F]
        }
        return String(ret)
    }

    /**
     * Digests the files' bytes joined in list order, so reordering the list changes the result; a
     * failure on any file returns null.
     */
    fun fileListMd5(files: List<File>): String? {
        if (files.isEmpty()) {
            return null
        }
        val buffer = ByteArray(1024)
        val messageDigest: MessageDigest
        try {
            messageDigest = MessageDigest.getInstance("MD5")
            for (file in files) {
                Logger2.debug("MD5Utils", "getFileListMD5 file:${file.absolutePath}")
                FileInputStream(file).use { fileInputStream ->
                    var len: Int
                    while (fileInputStream.read(buffer).also { len = it } != -1) {
                        messageDigest.update(buffer, 0, len)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val digest: ByteArray = messageDigest.digest()
        val md5 = toHexString(digest)
        Logger2.debug("MD5Utils", "getFileMD5 files.size:${files.size} md5:$md5")
        return md5
    }

    fun fileMd5(file: File): String? {
        try {
            if (!file.isFile) {
                return null
            }
            val buffer = ByteArray(1024)
            val messageDigest: MessageDigest
            try {
                messageDigest = MessageDigest.getInstance("MD5")
                FileInputStream(file).use { fileInputStream ->
                    var len: Int
                    while (fileInputStream.read(buffer, 0, buffer.size).also { len = it } != -1) {
                        messageDigest.update(buffer, 0, len)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            val digest: ByteArray = messageDigest.digest()
            val md5 = toHexString(digest)
            Logger2.debug("MD5Utils", "getFileMD5 file:${file.absolutePath} md5:$md5")
            return md5
        } catch (e: Exception) {
            Logger2.error("MD5Utils", e)
        }
        return null
    }
}
