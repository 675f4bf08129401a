/*
 * A TextProvider whose fetchText does nothing and never invokes the callback.
 */
package com.ixlefen.tts.basic.platform

class EmptyTextProvider : TextProvider {

    override fun fetchText(callback: (String?) -> Unit) {

    }
}
