package ttsmodel;

public class TtsVoice {
}
