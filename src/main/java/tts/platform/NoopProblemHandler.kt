/*
 * A VoiceFallbackResolver that never offers a fallback: resolveVoice returns null for every
 * controllable and problem.
 */
package tts.platform

import app.tts.control.Controllable
import app.tts.control.VoiceFallbackResolver
import app.tts.control.VoiceUnsupportedProblem
import com.ixlefen.tts.basic.platform.voice.VoiceType

class NoopProblemHandler : VoiceFallbackResolver {
    override fun resolveVoice(controllable: Controllable, problem: VoiceUnsupportedProblem): VoiceType? {
        return null
    }
}
