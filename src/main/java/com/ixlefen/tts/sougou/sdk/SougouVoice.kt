package com.ixlefen.tts.sougou.sdk

/**
 * The synthesis settings of one Sogou voice: the speaker, speed and volume, and the model files
 * the engine loads (text front-end, acoustic model, English dictionary, sentence splitter).
 */
class SougouVoice(
    val id: Int,
    val name: String,
    val speed: Float,
    val volume: Float,
    var acousticFilePath: String = "",
    val isOnline: Boolean = false
) {
    var textFilePath: String = ""
    var ttsLanguage: String = ""
    var engDictFile: String = ""
    var splitterLanguage: String = ""
    var splitterModelFile: String = ""

    override fun toString(): String {
        return "SougouVoice(id=$id, name=$name, speed=$speed, volume=$volume, online=$isOnline)"
    }
}
