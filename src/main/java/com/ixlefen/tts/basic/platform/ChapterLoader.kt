/*
 * Declares a callback-based contract for loading one chapter by book and chapter ids.
 */
package com.ixlefen.tts.basic.platform

import tts.callback.ChapterCallback

interface ChapterLoader {

    fun loadChapter(
        bookId: String?,
        chapterId: String?,
        callback: ChapterCallback?
    )

}
