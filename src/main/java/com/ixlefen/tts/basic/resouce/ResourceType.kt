/*
 * A source-only IntDef naming the three kinds of resource, checked by lint on
 * OfflineResource.resourceType; its values start at 1, not 0.
 */
package com.ixlefen.tts.basic.resouce

import androidx.annotation.IntDef

@IntDef(
    value = [
        ResourceType.FOUNDATION_PACKAGE,
        ResourceType.VOICE_TYPE,
        ResourceType.SDK_SO
    ]
)
@Retention(AnnotationRetention.SOURCE)
annotation class ResourceType {
    companion object {
        const val FOUNDATION_PACKAGE = 1
        const val VOICE_TYPE = 2 // 音质包
        const val SDK_SO = 3 // tts引擎包
    }
}
