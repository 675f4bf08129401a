/*
 * Pairs an optional data value with an optional error, and prints both under the name Result.
 */
package tts.speak

data class Result2<out T, out M>(val data: T?, val error: M?) {
    override fun toString(): String = "Result(data=$data, error=$error)"
}
