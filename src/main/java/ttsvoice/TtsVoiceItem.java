package ttsvoice;

public class TtsVoiceItem {
}
