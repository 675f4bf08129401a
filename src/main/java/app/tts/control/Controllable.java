package app.tts.control;

/**
 * The read-aloud player as a voice fallback resolver sees it when a voice turns out unsupported;
 * YwTtsSDK is one.
 */
public interface Controllable {
}
