package app.preheat

/**
 * Process-wide state of the Sogou engine: whether its native libraries were loaded, and the play
 * timeout (seconds) its players use, kept within minTimeout..maxTimeout.
 */
object PreHeatState {
    @Volatile
    var preHeated = false

    const val minTimeout = 5
    const val maxTimeout = 60

    @Volatile
    var playTimeout = 15
}
