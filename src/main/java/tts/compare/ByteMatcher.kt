/*
 * Declares a method that takes an entry size and a position in each of two byte arrays, and
 * returns an Int.
 */
package tts.compare

interface ByteMatcher {
    fun matchLength(entrySize: Int, o1Array: ByteArray, o1Index: Int, o2Array: ByteArray, o2Index: Int): Int
}
