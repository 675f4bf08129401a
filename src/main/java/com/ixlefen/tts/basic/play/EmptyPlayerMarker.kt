/*
 * An open class with no members that subclasses can use as a marker type.
 */
package com.ixlefen.tts.basic.play

open class EmptyPlayerMarker
