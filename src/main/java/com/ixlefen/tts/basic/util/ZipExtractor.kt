package com.ixlefen.tts.basic.util

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Unpacks a downloaded resource zip into its cache directory, keeping the entries' folders.
 */
object ZipExtractor {

    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipFile: String, destDir: String) {
        val root = File(destDir).canonicalFile
        ZipInputStream(FileInputStream(zipFile)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name).canonicalFile
                // An entry naming a place outside the directory is refused.
                if (out != root && !out.path.startsWith(root.path.trimEnd(File.separatorChar) + File.separator)) {
                    throw IOException("bad zip entry: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
