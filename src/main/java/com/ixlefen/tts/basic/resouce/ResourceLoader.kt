/*
 * Checks whether an offline resource is ready in a directory, and loads a list of them while
 * reporting to a listener.
 */
package com.ixlefen.tts.basic.resouce

import android.content.Context

interface ResourceLoader {
    fun isResourceReady(fileDir: String, offlineResource: OfflineResource): Boolean

    fun loadResources(
        context: Context,
        offlineResources: List<OfflineResource>,
        resourceLoadListener: ResourceLoadListener?
    )
}
