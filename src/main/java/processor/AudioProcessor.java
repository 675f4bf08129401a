package processor;

/**
 * A stage PCM passes through before it is played: it takes a chunk of input and hands out its
 * output in reads until the chunk is used up.
 */
public interface AudioProcessor {

    void configure(int channelCount, int sampleRate, int chunkSize);

    void setInput(byte[] pcm);

    /** Fills out with processed bytes; the count, 0 when the input is used up. */
    int read(byte[] out);

    void seekTo(long positionMs);
}
