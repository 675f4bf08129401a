/*
 * Kotlin helpers over FileUtils for sizes, deletes, creates and text reads, plus byte and object
 * writes that turn any exception into false and object reads that turn it into null. unTar stands
 * alone. It reads 512-byte headers through readFully, writes each entry's data, skips the padding
 * after it and refuses any entry whose path leaves outputDir.
 */
package com.qq.reader.core.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 文件操作的 Kotlin 入口，供各 *Worker 在协程中调用；实现在 FileUtils。
 */

/** 目录大小的单位 */
enum class SizeUnit(val bytes: Long) {
    B(1L), KB(1024L), MB(1024L * 1024L)
}

/** 目录（含子目录）的总大小，按 unit 折算 */
fun accumulateDirSize(file: File, unit: SizeUnit): Long =
    FileUtils.calculateSize(file, false) / unit.bytes

/** 删除目录内容和目录本身；file 不为 null 时只删除目录里的这个文件 */
fun deleteDirectory(dir: File, file: File?): Boolean =
    if (file != null) FileUtils.deleteFile(File(dir, file.name), true) else FileUtils.deleteDirectory(dir)

fun forceDelete(file: File): Boolean = FileUtils.deleteFile(file, true)

fun mkDirIfNotExit(dir: File): Boolean = FileUtils.ensureDir(dir)

/** 可读写的文件，不存在时创建 */
fun getAccessFileOrCreate(fileAbsolutePath: String): File? = FileUtils.createFile(fileAbsolutePath)

/** 已存在且可读的文件，否则 null */
fun getAccessFileOrNull(fileAbsolutePath: String): File? =
    FileUtils.getExistingFile(fileAbsolutePath)?.takeIf { it.canRead() }

fun readFileToString(file: File): String = FileUtils.readText(file) ?: ""

fun readAssetFileToString(fileName: String): String = FileUtils.readAssetText(fileName) ?: ""

fun writeFileBytes(file: File, byteArray: ByteArray): Boolean =
    try {
        FileUtils.ensureFile(file)
        FileOutputStream(file).use { it.write(byteArray) }
        true
    } catch (e: Exception) {
        false
    }

fun writeFileObject(file: File, content: Serializable): Boolean =
    try {
        FileUtils.ensureFile(file)
        // Closing the ObjectOutputStream also closes the FileOutputStream under it.
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(content) }
        true
    } catch (e: Exception) {
        false
    }

fun readFileToObject(file: File): Any? =
    try {
        FileInputStream(file).use { ObjectInputStream(it).readObject() }
    } catch (e: Exception) {
        null
    }

/**
 * 解出 tar 包（ustar 格式，512 字节的块）中的普通文件和目录到 outputDir，返回解出的文件；出错时返回 null。
 */
fun unTar(tarInput: InputStream, outputDir: String): List<File>? {
    val out = mutableListOf<File>()
    val header = ByteArray(512)
    try {
        tarInput.use { input ->
            while (readFully(input, header)) {
                // An all-zero header block marks the end of the archive.
                if (header.all { it.toInt() == 0 }) break
                // When the ustar magic is present, the 155-byte prefix at offset 345 is joined as
                // a directory in front of the 100-byte name.
                val prefix = if (String(header, 257, 6) == "ustar\u0000") String(header, 345, 155).trimEnd('\u0000').trim() else ""
                val name = String(header, 0, 100).trimEnd('\u0000').trim().let { if (prefix.isEmpty()) it else "$prefix/$it" }
                // The size field is octal text, for example "00000001750" gives 1000 bytes. An
                // empty field counts as 0.
                val size = String(header, 124, 12).trimEnd('\u0000').trim().ifEmpty { "0" }.toLong(8)
                // Only type '5' makes a directory. Every other type flag is written as a file of
                // size bytes.
                val type = header[156].toInt().toChar()
                val target = File(outputDir, name)
                val base = File(outputDir).canonicalPath
                // Canonical paths resolve "..", so an entry like "../x" lands outside outputDir
                // and the whole call returns null. Files already written stay on disk.
                if (target.canonicalPath != base && !target.canonicalPath.startsWith(base + File.separator)) return null
                if (type == '5') {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { fos ->
                        var left = size
                        val buf = ByteArray(8192)
                        while (left > 0) {
                            val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                            // A stream that ends inside an entry's data returns null.
                            if (n < 0) return null
                            fos.write(buf, 0, n)
                            left -= n
                        }
                    }
                    out.add(target)
                    // Entry data is padded to a 512-byte boundary. Size 1000 gives 24 bytes of
                    // padding, and size 1024 gives 0.
                    val pad = (512 - size % 512) % 512
                    readFully(input, ByteArray(pad.toInt()))
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return out
}

/**
 * InputStream.read may return fewer bytes than asked for, so this loops until the block is full.
 * It returns false on end of stream, and true at once for an empty block.
 */
private fun readFully(input: InputStream, block: ByteArray): Boolean {
    var read = 0
    while (read < block.size) {
        val n = input.read(block, read, block.size - read)
        if (n < 0) return false
        read += n
    }
    return true
}
