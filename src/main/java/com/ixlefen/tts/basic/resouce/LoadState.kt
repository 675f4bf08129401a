/*
 * A source-only IntDef that lets lint check ints marking a load as waiting (0), loading (1) or
 * loaded (2).
 */
package com.ixlefen.tts.basic.resouce

import androidx.annotation.IntDef

@IntDef(
    value = [
        LoadState.WAIT_FOR_LOAD,
        LoadState.LOADING,
        LoadState.LOADED
    ]
)
@Retention(AnnotationRetention.SOURCE)
annotation class LoadState {
    companion object {
        const val WAIT_FOR_LOAD = 0
        const val LOADING = 1
        const val LOADED = 2
    }
}
