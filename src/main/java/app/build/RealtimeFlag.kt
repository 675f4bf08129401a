package app.build

/**
 * Build flags of the read-aloud engine: this build synthesizes on the device (no real-time
 * streaming service), keeps its audio cache in the current cache root, and waits longer before
 * resuming over Bluetooth (the headset needs time to reconnect).
 */
object RealtimeFlag {
    private const val BLUETOOTH_DELAY_MS = 1500L
    private const val DEFAULT_DELAY_MS = 300L

    @JvmStatic
    fun isRealtime(): Boolean = false

    @JvmStatic
    fun shouldUseFreshCacheRoot(): Boolean = true

    @JvmStatic
    fun bluetoothDelay(): Long = BLUETOOTH_DELAY_MS

    @JvmStatic
    fun defaultDelay(): Long = DEFAULT_DELAY_MS
}
