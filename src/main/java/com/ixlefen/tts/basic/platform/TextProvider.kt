/*
 * Supplies text asynchronously through a callback whose value may be null.
 */
package com.ixlefen.tts.basic.platform

interface TextProvider {
    fun fetchText(callback: (String?) -> Unit)
}
