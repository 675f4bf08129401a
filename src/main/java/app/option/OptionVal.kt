package app.option

/**
 * Bounds of the read-aloud preload level: how many segments are queued and synthesized ahead.
 */
object OptionVal {
    const val MIN_SPEED = 1
    const val MAX_SPEED = 5
}
