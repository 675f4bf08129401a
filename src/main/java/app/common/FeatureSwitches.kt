/*
 * Process-wide mutable switches; the PCM player reads three of them.
 */
package app.common

object FeatureSwitches {
    @JvmStatic
    var fastPathEnabled = false

    @JvmStatic
    var pcmDumpEnabled = false

    @JvmStatic
    var autoBufferEnabled = true

    /**
     * The PCM player compares this millisecond threshold against the sink's block value before it
     * opens its data buffer.
     */
    @JvmStatic
    var bufferMs = 200
}
