package app.audio.voice;

public class TtsVoice {
}
