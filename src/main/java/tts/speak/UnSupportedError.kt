/*
 * Bundles a message, an error type, a numeric code and the TtsException2 behind the error.
 */
package tts.speak

import com.ixlefen.tts.basic.exception.ErrorType
import exception.TtsException2

data class UnSupportedError(
    val msg: String,
    val type: ErrorType,
    val code: Int,
    val exception: TtsException2
)
