package com.ixlefen.tts.basic.play

/**
 * Passes null for all three CommonNewSegmentPlayer constructor arguments.
 */
class FallbackSegmentPlayer<T> protected constructor(): CommonNewSegmentPlayer<T>(null, null, null)
