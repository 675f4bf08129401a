/*
 * Functional interface that tells whether the resource is present in a given directory.
 */
package com.ixlefen.tts.basic.resouce

fun interface ResourceExistChecker {
    fun checkExists(dir: String): Boolean
}
