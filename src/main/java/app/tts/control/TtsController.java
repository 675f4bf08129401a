package app.tts.control;

public class TtsController {
}
