/*
 * Holds one converted chunk at a time: setInput rebuilds the whole output from new PCM and resets
 * the read position, read drains it in pieces, and seekTo discards it. Volume, speed and playback
 * speed are read only inside setInput, so a change affects the next chunk, not the one being read.
 * configure must run before setInput for multichannel audio, because the frame size comes from
 * channelCount.
 */
package decoder;

/**
 * 16-bit PCM: each chunk is resampled for the playback speed (linear interpolation, one frame of
 * channelCount samples at a time) and each sample scaled by volume * speed, clipped to 16 bits.
 */
public class DefaultAudioDecoder implements AudioDecoder {

    private float playbackSpeed = 1.0f;
    private float speed = 1.0f;
    private float volume = 1.0f;
    private int channelCount = 1;
    private byte[] output = new byte[0];
    private int readPos;

    @Override
    public void configure(int channelCount, int sampleRate, int chunkSize) {
        this.channelCount = Math.max(1, channelCount);
    }

    @Override
    public void setInput(byte[] pcm) {
        int frameBytes = 2 * channelCount;
        int inFrames = pcm == null ? 0 : pcm.length / frameBytes;
        // Example: 1000 input frames at playbackSpeed 1.25 give 800 output frames, and at 0.5 they
        // give 2000; a speed of 0 keeps 1000.
        int outFrames = playbackSpeed > 0 ? (int) (inFrames / playbackSpeed) : inFrames;
        output = new byte[outFrames * frameBytes];
        float gain = volume * speed;
        for (int f = 0; f < outFrames; f++) {
            float src = f * playbackSpeed;
            // Clamping to the last frame covers the tail where src runs past the input; with no
            // input frames outFrames is 0 and the loop body never runs.
            int i0 = Math.min((int) src, inFrames - 1);
            int i1 = Math.min(i0 + 1, inFrames - 1);
            float t = src - i0;
            for (int c = 0; c < channelCount; c++) {
                float s = sample(pcm, i0, c) * (1 - t) + sample(pcm, i1, c) * t;
                // Rounds first, then clamps to -32768..32767, so loud gain saturates instead of
                // wrapping.
                int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(s * gain)));
                int at = (f * channelCount + c) * 2;
                // Written little-endian, low byte first, to match the input layout.
                output[at] = (byte) v;
                output[at + 1] = (byte) (v >> 8);
            }
        }
        readPos = 0;
    }

    private short sample(byte[] pcm, int frame, int channel) {
        int at = (frame * channelCount + channel) * 2;
        // The low byte is masked to unsigned and the high byte keeps its sign, which gives a
        // signed 16-bit sample.
        return (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
    }

    @Override
    public int read(byte[] out) {
        // Returns 0 rather than -1 once the chunk is drained or after seekTo.
        int n = Math.min(out.length, output.length - readPos);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(output, readPos, out, 0, n);
        readPos += n;
        return n;
    }

    @Override
    public void seekTo(long positionMs) {
        output = new byte[0];
        readPos = 0;
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
