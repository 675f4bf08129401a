package com.ixlefen.tts.basic.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The read-aloud SDK's threads: the main thread, a pool for network and file work, one thread for
 * the disk (so file writes keep their order), and a pool for computing.
 */
@OptIn(ExperimentalCoroutinesApi::class)
object CoroutineDispatchers {

    private val diskDispatcher = Dispatchers.IO.limitedParallelism(1)

    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun disk(): CoroutineDispatcher = diskDispatcher

    @JvmStatic
    fun worker(): CoroutineDispatcher = Dispatchers.Default
}
