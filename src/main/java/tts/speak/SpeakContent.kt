/*
 * Holds text to speak, its ranges, a mutable start offset and a chapter id.
 */
package tts.speak

data class SpeakContent(
    val content: String,
    val speakRanges: List<SpeakRange>,
    var startOffset: Int,
    val chapterId: String
)
