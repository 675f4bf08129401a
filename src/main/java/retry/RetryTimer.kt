package retry

/**
 * Paces retries of a failing synthesis: up to [maxRetries] more attempts, each waiting twice as
 * long as the one before, starting at [baseDelayMs] (300 gives 300, 600, 1200 ms).
 */
class RetryTimer(private val baseDelayMs: Long, private val maxRetries: Int = 3) {

    private var retries = 0

    fun canRetry(): Boolean = retries <= maxRetries

    /** The wait before the next attempt, or null when no retry is left. */
    fun nextDelay(): Long? =
        if (retries < maxRetries) baseDelayMs shl retries else null

    fun increment() {
        retries++
    }
}
