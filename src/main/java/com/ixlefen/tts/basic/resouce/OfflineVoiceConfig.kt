/*
 * Groups one SDK type's foundation packages, native library resources and offline voice types as
 * read-only properties.
 */
package com.ixlefen.tts.basic.resouce

import com.ixlefen.tts.basic.entity.OfflineVoiceType
import tts.resource.FoundationResource
import tts.resource.SoResource

class OfflineVoiceConfig(
    val sdkType: String,
    val foundationPackages: List<FoundationResource>,
    val sdkSoList: List<SoResource>,
    val offlineVoiceTypes : List<OfflineVoiceType>
)
