/*
 * Collector that always returns an empty list of OfflineVoiceConfigV2.
 */
package com.ixlefen.tts.basic.resouce.collector

import com.ixlefen.tts.basic.resouce.OfflineVoiceConfigV2

class EmptyResourceCollector : ResourceCollector {
    override fun collectResources(): List<OfflineVoiceConfigV2> {
        return ArrayList<OfflineVoiceConfigV2>()
    }
}
