package app.tts.control;

public class PlayerSource {
}
