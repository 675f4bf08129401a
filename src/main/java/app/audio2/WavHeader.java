package app.audio2;

/**
 * The fields of a WAV file's 44-byte header, in file order, as WavPcmReader reads them.
 */
public class WavHeader {
    public String chunkId;
    public int chunkSize;
    public String format;
    public String subChunk1Id;
    public int subChunk1Size;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public String subChunk2Id;
    public int subChunk2Size;
}
