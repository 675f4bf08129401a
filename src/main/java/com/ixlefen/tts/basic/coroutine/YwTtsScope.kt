package com.ixlefen.tts.basic.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Where the read-aloud SDK runs its work: [scope] on the main thread (its callbacks run later,
 * never inline), [unlimited] for blocking work with no limit on how many run at once. A failing
 * job does not cancel the others.
 */
object YwTtsScope {

    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val unlimitedScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun scope(): CoroutineScope = mainScope

    @JvmStatic
    fun unlimited(): CoroutineScope = unlimitedScope
}
