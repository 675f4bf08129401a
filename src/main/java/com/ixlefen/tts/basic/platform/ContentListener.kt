/*
 * A listener with no members, passed to TtsPlayer.speakWithListener alongside content.
 */
package com.ixlefen.tts.basic.platform

interface ContentListener
