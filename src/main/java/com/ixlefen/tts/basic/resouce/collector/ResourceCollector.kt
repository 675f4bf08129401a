/*
 * Contract for supplying OfflineVoiceConfigV2 resource configs.
 */
package com.ixlefen.tts.basic.resouce.collector

import com.ixlefen.tts.basic.resouce.OfflineVoiceConfigV2

interface ResourceCollector {
    fun collectResources(): List<OfflineVoiceConfigV2>
}
