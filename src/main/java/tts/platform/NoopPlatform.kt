/*
 * A ContentListener that adds no members of its own.
 */
package tts.platform

import com.ixlefen.tts.basic.platform.ContentListener

class NoopPlatform : ContentListener
