/*
 * A callable holder of an optional FallbackSegmentPlayer and a SubtitleSentence, whose operator
 * invoke suspends within a given CoroutineScope.
 */
package com.ixlefen.tts.basic.play

import app.segment.SubtitleSentence
import kotlinx.coroutines.CoroutineScope

class YushuaCommonNewSegmentPlayerHandProgress2(
    private val outer: FallbackSegmentPlayer<*>?,
    private val subtitleSentence: SubtitleSentence
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Always ends with a NullPointerException
        throw NullPointerException()
    }
}
