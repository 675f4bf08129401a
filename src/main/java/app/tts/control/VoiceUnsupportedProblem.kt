/*
 * Pairs an unsupported voice with the error that rejected it. Equality and hashing cover both
 * fields, so two problems with the same voice and error compare equal.
 */
package app.tts.control

import com.ixlefen.tts.basic.platform.voice.VoiceType
import tts.speak.UnSupportedError

class VoiceUnsupportedProblem(
    val unsupportedVoice: VoiceType,
    val error: UnSupportedError
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoiceUnsupportedProblem) return false
        if (unsupportedVoice != other.unsupportedVoice) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        // This uses the usual 31-multiplier combination over the same two fields that equals
        // compares, which keeps hashCode consistent with equals.
        var result = unsupportedVoice.hashCode()
        result = 31 * result + error.hashCode()
        return result
    }

    override fun toString(): String {
        return "VoiceUnSupportedProblem(unsupportedVoice=$unsupportedVoice, error=$error)"
    }


}
