package ttsvoice;

public class TtsVoice {
}
