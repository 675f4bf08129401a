/*
 * Empty base type with no members; BaseAudioCache extends it.
 */
package com.ixlefen.tts.basic.cache

abstract class CacheBase
