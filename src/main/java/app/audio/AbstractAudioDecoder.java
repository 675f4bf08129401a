package app.audio;

public class AbstractAudioDecoder {
}
