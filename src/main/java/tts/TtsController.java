package tts;

// P3SKEL
public class TtsController {
}
