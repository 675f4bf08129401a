/*
 * Opens a WAV source picked by config.dataType, parses its header at fixed canonical positions,
 * then serves the raw sample bytes that follow through read. open stores the config, closes any
 * previous stream and parses the header right away, so after a true return the stream sits at the
 * first data byte; header is replaced only when a parse completes. seek reuses the stored config
 * to reopen from the start and skip forward, and getDuration and seek both count 2 bytes per
 * sample whatever bitsPerSample says.
 */
package app.audio2;

import android.content.res.AssetFileDescriptor;
import android.os.Build;

import app.common.AudioLogger;

import com.ixlefen.media.audio.PlayConfig;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavPcmReader {

    /**
     * Log tag passed to AudioLogger while the header is parsed.
     */
    public static final String TAG = "b";

    /**
     * Null until open manages to open a source, and null again after close; read returns -1 while
     * it is null.
     */
    public DataInputStream inputStream;
    public PlayConfig config;
    /**
     * Assigned only by a complete parseWavHeader, so it keeps the previous value when a later
     * parse fails.
     */
    public WavHeader header;

    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    public int getChannels() {
        // Returns 0 until a header has been parsed; getSampleRate follows the same rule.
        return header != null ? header.numChannels : 0;
    }

    public long getDuration() {
        // Milliseconds from data size, with 1000L making the arithmetic long: 176400 data bytes, 2
        // channels and 44100 Hz give 176400000 / 2 / 44100 / 2 = 1000 ms.
        return header != null ? 1000L * header.subChunk2Size / header.numChannels / header.sampleRate / 2L : 0;
    }

    public int getSampleRate() {
        return header != null ? header.sampleRate : 0;
    }

    /**
     * Any failure to open the source, including an unknown type or a null config, is printed and
     * turns into false; only the close of a prior stream can throw. The config is stored even when
     * opening fails, and seek reopens from it later.
     */
    public boolean open(PlayConfig config) throws IOException {
        if (inputStream != null) {
            close();
        }
        this.config = config;
        try {
            int mediaType = config.dataType;
            switch (mediaType) {
                case 1: {
                    inputStream = new DataInputStream(new FileInputStream(config.file));
                }
                break;
                case 2: {
                    AssetFileDescriptor descriptor = config.context.getResources().openRawResourceFd(
                            config.resId);
                    // Below API level N the descriptor is closed and the thrown exception is
                    // caught below, so open returns false for raw resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        inputStream = new DataInputStream(descriptor.createInputStream());
                    } else {
                        descriptor.close();
                        throw new IllegalArgumentException("current level not support this api");
                    }
                }
                break;
                case 4: {
                    inputStream = new DataInputStream(
                            config.context.getContentResolver().openInputStream(config.uri));
                }
                break;
                case 3: {
                    URL url = new URL(config.path);
                    inputStream = new DataInputStream(url.openStream());
                }
                break;
                case 5: {
                    AssetFileDescriptor descriptor = config.context.getAssets().openFd(config.path);
                    inputStream = new DataInputStream(descriptor.createInputStream());
                }
                break;
                case 6: {
                    inputStream = new DataInputStream(new FileInputStream(config.fileDescriptor));
                }
                break;
                // Caught by the handler below, so an unknown dataType yields false rather than an
                // exception.
                default:
                    throw new IllegalArgumentException("illegal media type !");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reading the header here leaves the stream positioned at the first sample byte for read
        // and for the skip in seek.
        return parseWavHeader();
    }

    /**
     * Returns -1 when no stream or header is present or the read throws, and 0 instead of -1 at
     * end of stream, so callers can tell end of data from not ready.
     */
    public int read(byte[] buffer, int offset, int numBytes) {
        int count = -1;
        if (inputStream != null && header != null) {
            try {
                count = inputStream.read(buffer, offset, numBytes);
                if (count == -1) {
                    count = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Reads the fields in order as 4-character ids and little-endian numbers; the ids are stored
     * without checks, and subChunk1Size is not used to skip extra fmt bytes, so the data chunk id
     * is read right after a 16-byte fmt body.
     */
    public final boolean parseWavHeader() {
        if (inputStream == null)
            return false;

        // Filled in a local so a stream that ends early never leaves a half-filled header in
        // this.header.
        WavHeader header = new WavHeader();
        byte[] array4 = new byte[4];
        byte[] array2 = new byte[2];
        try {
            header.chunkId = "" + (char) inputStream.readByte() + (char) inputStream.readByte()
                    + (char) inputStream.readByte() + (char) inputStream.readByte();
            inputStream.readFully(array4);
            header.chunkSize = bytesToInt(array4);
            header.format = "" + (char) inputStream.readByte() + (char) inputStream.readByte()
                    + (char) inputStream.readByte() + (char) inputStream.readByte();
            header.subChunk1Id = "" + (char) inputStream.readByte() + (char) inputStream.readByte()
                    + (char) inputStream.readByte() + (char) inputStream.readByte();
            inputStream.readFully(array4);
            header.subChunk1Size = bytesToInt(array4);
            inputStream.readFully(array2);
            header.audioFormat = bytesToShort(array2);
            inputStream.readFully(array2);
            header.numChannels = bytesToShort(array2);
            AudioLogger.log(TAG, "Read channel number:" + header.numChannels);
            inputStream.readFully(array4);
            header.sampleRate = bytesToInt(array4);
            AudioLogger.log(TAG, "Read sampleRate:" + header.sampleRate);
            inputStream.readFully(array4);
            header.byteRate = bytesToInt(array4);
            inputStream.readFully(array2);
            header.blockAlign = bytesToShort(array2);
            inputStream.readFully(array2);
            header.bitsPerSample = bytesToShort(array2);
            AudioLogger.log(TAG, "Read bitsPerSample:" + header.bitsPerSample);
            header.subChunk2Id = "" + (char) inputStream.readByte() + (char) inputStream.readByte()
                    + (char) inputStream.readByte() + (char) inputStream.readByte();
            inputStream.readFully(array4);
            header.subChunk2Size = bytesToInt(array4);
            AudioLogger.log(TAG, "Read wav file success !");
        } catch (Exception e) {
            // A short stream makes readByte or readFully throw EOFException, which lands here and
            // returns false.
            e.printStackTrace();
            return false;
        }
        this.header = header;
        return true;
    }

    /**
     * Reopens rather than skipping on the current stream, so any position works, including going
     * backwards. With no stored config it only closes the stream and still returns true.
     */
    public boolean seek(long time) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Nulled even when close fails, so the open call below does not try to close it
                // again.
                inputStream = null;
            }
        }
        if (config != null) {
            try {
                if (!open(config)) {
                    return false;
                }
                if (header != null) {
                    long totalTime = time;
                    int channel = header.numChannels;
                    int sampleRate = header.sampleRate;
                    // Converts milliseconds to sample frames across channels, at 2 bytes each.
                    // E.g. 1000 ms at 44100 Hz stereo: 88200 * 2 = 176400 bytes
                    // skipped.
                    long pos = totalTime * sampleRate * channel / 1000;
                    // The skip counts from the start of the data because open has just consumed
                    // the header.
                    int byteNum = (int) pos * 2;
                    inputStream.skipBytes(byteNum);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Little-endian: bytes 0x44 0xAC 0x00 0x00 give 0xAC44 = 44100.
     */
    public static int bytesToInt(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Little-endian: bytes 0x02 0x00 give 2, e.g. a stereo channel count.
     */
    public static short bytesToShort(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

}
