/*
 * An abstract CommonNewSegmentPlayer base whose protected constructor passes null for all three
 * arguments.
 */
package com.ixlefen.tts.basic.play

import app.segment.TaggedSegment

abstract class FallbackSegmentPlayer<T : TaggedSegment> protected constructor(): CommonNewSegmentPlayer<T>(null, null, null)
