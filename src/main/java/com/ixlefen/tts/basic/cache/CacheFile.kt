package com.ixlefen.tts.basic.cache

import java.io.File

/**
 * valid is fixed at creation; isValid also rechecks existence and length on disk at call time.
 */
data class CacheFile(val file: File, val valid: Boolean) {
    /**
     * @return Boolean
     * file exist
     * and
     * <只判断本地文件，不排除服务端过期>
     * time valid
     * and
     * file not empty
     */
    fun isValid(): Boolean {
        return file.exists() && valid && fileLength > 0
    }

    /**
     * Read from disk on every access, not stored.
     */
    val fileLength: Long
        get() = file.length()

    override fun toString(): String {
        return "CacheFile(file=$file, valid=$valid)"
    }
}
