package exception

/**
 * The read-aloud SDK's error under the name most of its files use: the same [TTSException].
 */
typealias TtsException2 = TTSException

/**
 * The same error again, under the name the SDK's controller uses.
 */
typealias TtsException = TTSException
