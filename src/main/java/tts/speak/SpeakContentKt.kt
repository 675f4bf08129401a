/*
 * Converts this package's SpeakContent into the engine's SpeakContent, copying text, offset and
 * chapter and turning each range into an EngineSpeakRange.
 */
package tts.speak

import app.events.PolyphonicDataSource
import com.ixlefen.tts.basic.constant.ContentType
import tts.engine.EngineSpeakRange

/**
 * A null bookId is passed on as an empty bid.
 */
fun SpeakContent.toEngineContent(bookId: String?, polyphonicDataSource: PolyphonicDataSource): tts.engine.SpeakContent {
    return tts.engine.SpeakContent(
        content = content,
        speakRanges = speakRanges.mapTo(mutableListOf()) {
            EngineSpeakRange(
                start = it.start,
                length = it.length,
                type = ContentType.valueOf(it.type.name),
                speak = it.speak
            )
        },
        startOffset = startOffset,
        bid = bookId ?: "",
        chapterId = chapterId,
        polyphonicDataSource = polyphonicDataSource
    )
}
