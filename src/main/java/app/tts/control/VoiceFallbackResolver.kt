/*
 * A main-thread hook that picks a replacement voice after a voice is reported unsupported; it may
 * return null.
 */
package app.tts.control

import androidx.annotation.MainThread
import com.ixlefen.tts.basic.platform.voice.VoiceType

interface VoiceFallbackResolver {

    @MainThread
    fun resolveVoice(controllable: Controllable, problem: VoiceUnsupportedProblem): VoiceType?
}
