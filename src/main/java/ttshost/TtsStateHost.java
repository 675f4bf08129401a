package ttshost;

public class TtsStateHost {
}
