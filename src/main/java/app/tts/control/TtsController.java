package app.tts.control;

/**
 * The read-aloud player that asks its sources (VoiceSelector, SpeedProvider) for the voice and
 * speed to use; YwTtsSDK is one.
 */
public interface TtsController {
}
