package loudness

/**
 * The loudness (LUFS) a speaker type is taken to have when its config entry gives none; 0 means
 * unknown, and the player's gain is then left as it is.
 */
interface LoudnessProvider {
    fun getDefaultLoudness(speakerType: Int): Float
}
