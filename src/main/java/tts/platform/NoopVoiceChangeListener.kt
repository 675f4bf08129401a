/*
 * A VoiceChangeListener whose onVoiceChanged ignores every change it receives.
 */
package tts.platform

import com.ixlefen.tts.basic.platform.voice.VoiceType
import listener.VoiceChangeListener

class NoopVoiceChangeListener : VoiceChangeListener {
    override fun onVoiceChanged(from: VoiceType?, to: VoiceType) {
        
    }
}
