/*
 * Applies a volume gain to a player so that a voice's reported loudness moves toward a fixed
 * target of -14 dB.
 */
package com.ixlefen.tts.basic.play

import app.audio.BaseAudioPlayer
import app.filelog.Logger2
import app.segment.TtsSegment
import com.ixlefen.tts.basic.platform.voice.VoiceType

class SimpleLoudnessConfiger<T: TtsSegment> : LoudnessConfiger<T> {

    companion object {
        private const val TAG = "SimpleLoudnessConfiger"
        private const val TARGET_LOUDNESS = -14f
    }

    override fun configure(player: BaseAudioPlayer, voiceType: VoiceType) {
        val loudness = voiceType.loudness
        // A loudness of exactly 0 is treated as invalid, so the player's existing gain is left
        // unchanged.
        if (0f == loudness) {
            Logger2.i(TAG, "illegal loudness is 0, return")
            return
        }

        // The gain is the distance to the target. For example, loudness -20 gives -14 - (-20) = 6
        // dB, and loudness -10 gives -4 dB.
        var gain = TARGET_LOUDNESS - loudness

        Logger2.e(TAG, "config loudness for ${voiceType.identifier}, target = $TARGET_LOUDNESS, gain = $gain dB")
        player.setVolumeGain(gain)
    }

}
