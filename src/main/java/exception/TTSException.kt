/*
 * Holds a TTS error result, where a code of 0 means success.
 */
package exception

import com.ixlefen.tts.basic.exception.ErrorType

data class TTSException(
    val type: ErrorType = ErrorType.ERROR,
    val code: Int,
    val subCode: Int = 0,
    val msg: String = "",
    val data: Any? = null,
    val exception: Throwable? = null
)
