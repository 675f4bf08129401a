package app.tts.control

import androidx.annotation.MainThread
import com.ixlefen.tts.basic.platform.voice.VoiceType

interface VoiceSelector {
    /**
     * 为TTS 设置的获取音色的桥接方
     *
     * @param controller
     * @return 当前的音色
     */
    @MainThread
    fun selectVoice(controller: TtsController): VoiceType?
}
