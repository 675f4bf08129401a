package ep;

public class DecoderConfig {
}
