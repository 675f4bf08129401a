package com.ixlefen.tts.basic.entity

import com.ixlefen.tts.basic.platform.voice.VoiceType

/**
 * A voice synthesized by the engine's online service: nothing to download, so it always counts as
 * present.
 */
class OnlineVoiceType(
    id: Int,
    identifier: String,
    name: String,
    desc: String,
    characterDuration: Int,
    speedBaseLine: Float,
    volumeBaseLine: Float,
    sdkType: String,
    genders: Genders,
    realTime: Boolean,
    loudness: Float
) : VoiceType(
    id, identifier, name, desc, characterDuration, speedBaseLine, sdkType, genders,
    offlineSpeaker = false, volumeBaseLine = volumeBaseLine, realTime = realTime, loudness = loudness
)
