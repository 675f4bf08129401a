package control

import androidx.annotation.MainThread
import app.tts.control.TtsController

/**
 * Where the read-aloud player asks for the volume to use, as it asks [app.tts.control.SpeedProvider]
 * for the speed.
 */
interface VolumeProvider {
    @MainThread
    fun getVolume(controllable: TtsController?): Float
}
