package app.audio;

/**
 * Fills the inherited list so createDecoder tries three decoders in this insertion order.
 */
public class DefaultDecoderFactory extends BaseDecoderFactory {

    public DefaultDecoderFactory() {
        decoders.clear();
        decoders.add(new AdvListener());
        decoders.add(new DefaultBuiltInResourceLoader());
        decoders.add(new DefaultAudioStreamDecoder());
    }
}
