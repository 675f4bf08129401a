package decoder;

public class DefaultAudioDecoder {
}
