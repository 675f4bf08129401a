package app.common;

/**
 * Names of the events the audio decoders report.
 */
public class EventNames {
    public static final String DECODER_START_FAILED = "audio_decoder_start_failed";
}
