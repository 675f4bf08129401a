/*
 * A strategy that sets a reasonable volume on a BaseAudioPlayer from the voice information,
 * parameterised by segment type.
 */
package com.ixlefen.tts.basic.play

import app.audio.BaseAudioPlayer
import app.segment.TtsSegment
import com.ixlefen.tts.basic.platform.voice.VoiceType

interface LoudnessConfiger<T: TtsSegment> {

    /**
     * 为[player]的播放根据voice信息设置合理的音量
     */
    fun configure(player: BaseAudioPlayer, voiceType: VoiceType)

}
