/*
 * Collector for the older format that always returns an empty list.
 */
package com.ixlefen.tts.basic.resouce.collector

import com.ixlefen.tts.basic.resouce.OfflineVoiceConfig

class EmptyLegacyResourceCollector : LegacyResourceCollector {
    override fun collectLegacyResources(): List<OfflineVoiceConfig> {
        return ArrayList()
    }
}
