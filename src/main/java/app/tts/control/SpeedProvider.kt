/*
 * Supplies a speech speed for a possibly null controller, on the main thread.
 */
package app.tts.control

import androidx.annotation.MainThread

interface SpeedProvider {
    @MainThread
    fun getSpeed(controllable: TtsController?): Float
}
