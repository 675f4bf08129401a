/*
 * Marks one span of content by start and length, with its type and whether it is spoken.
 */
package tts.speak

import com.ixlefen.tts.sdk.entity.SpeakContentType

data class SpeakRange(
    val start: Int,
    val length: Int,
    val type: SpeakContentType,
    val speak: Boolean
)
