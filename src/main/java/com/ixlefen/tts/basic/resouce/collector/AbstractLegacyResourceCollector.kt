/*
 * Base type for collectors of the older OfflineVoiceConfig format.
 */
package com.ixlefen.tts.basic.resouce.collector

abstract class AbstractLegacyResourceCollector : LegacyResourceCollector
