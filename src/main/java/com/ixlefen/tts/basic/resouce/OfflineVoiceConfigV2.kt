/*
 * The same grouping as OfflineVoiceConfig, except that its voice list holds OfflineVoiceTypeV2
 * entries instead.
 */
package com.ixlefen.tts.basic.resouce

import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import tts.resource.FoundationResource
import tts.resource.SoResource

class OfflineVoiceConfigV2(
    val sdkType: String,
    val foundationPackages: List<FoundationResource>,
    val sdkSoList: List<SoResource>,
    val offlineVoiceTypes : List<OfflineVoiceTypeV2>
)
