package voice;

public class TtsVoice {
}
