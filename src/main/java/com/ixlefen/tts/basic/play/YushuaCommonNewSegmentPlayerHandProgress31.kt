/*
 * A callable holder of a SubtitleSentence, an optional FallbackSegmentPlayer and a float character
 * index. Its suspending invoke reads the sentence's end offset twice and its start offset once.
 */
package com.ixlefen.tts.basic.play

import app.segment.SubtitleSentence
import kotlinx.coroutines.CoroutineScope

class YushuaCommonNewSegmentPlayerHandProgress31(
    private val sbs:SubtitleSentence,
    private val outer:FallbackSegmentPlayer<*>?,
    private val curCharIndex:Float
){
    suspend operator fun invoke(scope: CoroutineScope) {
        sbs.endOffset()
        sbs.endOffset()
        sbs.startOffset()
        // Always ends with a NullPointerException
        throw NullPointerException()
    }
}
