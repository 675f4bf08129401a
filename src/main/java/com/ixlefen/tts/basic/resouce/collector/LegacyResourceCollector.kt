/*
 * Contract for supplying offline voice configs in the older format.
 */
package com.ixlefen.tts.basic.resouce.collector

import com.ixlefen.tts.basic.resouce.OfflineVoiceConfig

interface LegacyResourceCollector {
    fun collectLegacyResources(): List<OfflineVoiceConfig>
}
