/*
 * Describes one downloadable file: its source URL, expected MD5 and size, its cache directory and
 * an existence check.
 */
package com.ixlefen.tts.basic.resouce

interface OfflineResource: ResourceExistChecker, CacheDirProvider {
    @get:ResourceType
    val resourceType: Int
    val downloadUrl: String
    val md5: String

    val fileName: String

    val fileLength: Long

    val SDKType: String
}
