package app.voice

/**
 * A read-aloud voice as the players look it up: by its identifier.
 */
interface VoiceProfile {
    val identifier: String
}
