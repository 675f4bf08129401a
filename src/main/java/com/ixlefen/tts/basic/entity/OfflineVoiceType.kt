package com.ixlefen.tts.basic.entity

/**
 * The legacy resource config's offline voice: the same downloadable voice as the V2 format.
 */
typealias OfflineVoiceType = OfflineVoiceTypeV2
