/*
 * Callbacks that receive either a created TtsPlayer or a TtsException2 error.
 */
package com.ixlefen.tts.basic.platform

import exception.TtsException2

interface PlayerListener {
    fun onPlayerCreated(player: TtsPlayer)

    fun onError(ttsException: TtsException2)
}
