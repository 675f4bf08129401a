/*
 * Holds a mutable list of keys, per-key errors and a completion flag.
 */
package com.ixlefen.tts.sdk

import exception.TtsException2

class DownloadStatus {
    val keys: MutableList<String> = mutableListOf()
    val errors: MutableMap<String, TtsException2> = mutableMapOf()
    var complete: Boolean = false
}
