package sogou.parser

import loudness.LoudnessProvider

/**
 * The Sogou engine's config names each speaker's loudness itself; a speaker without one has no
 * known loudness (0), so its playback gain is not changed.
 */
internal class SougouResourceParser : LoudnessProvider {
    override fun getDefaultLoudness(speakerType: Int): Float = 0f
}
