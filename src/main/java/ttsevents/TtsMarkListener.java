package ttsevents;

public class TtsMarkListener {
}
