/*
 * Serves bytes by position, the count handed out so far: positions 0 to 127 come from buffer and
 * later ones come straight from fileStream. loadHeader runs decryptHeader only once. decryptHeader
 * reads the first 128 raw bytes of the file, which leaves fileStream just past the header, where
 * the pass-through reads and skips expect it to be.
 */
package com.qq.reader.talmero.fileparse;

import androidx.annotation.NonNull;

import com.qq.reader.common.drm.teb.TeaTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * File stream whose first 128 bytes are TEA-encrypted; they are decrypted on first read.
 */
public class TeaHeaderInputStream extends InputStream {

    public FileInputStream fileStream;

    /**
     * Null until loadHeader runs; after that it holds the decrypted header and marks the header as
     * loaded.
     */
    public byte[] buffer;

    public long position;

    public final void loadHeader() {
        if (buffer == null) {
            buffer = new byte[128];
            decryptHeader();
        }
    }

    public TeaHeaderInputStream(@NonNull File file) throws FileNotFoundException {
        fileStream = new FileInputStream(file);
    }

    @Override
    public int available() throws IOException {
        // Below 128, adds the header bytes not yet handed out to what fileStream reports.
        if (position < 128) {
            return (int) (128 - position) + fileStream.available();
        } else {
            return fileStream.available();
        }
    }

    public final void decryptHeader() {
        try {
            fileStream.read(buffer, 0, 128);
            byte[] buf = new byte[8];
            int[] key = TeaTool.getKey();
            int startIndex = 0;
            // decrypt the header in 8-byte blocks
            while (startIndex <= buffer.length - 8) {
                System.arraycopy(buffer, startIndex, buf, 0, 8);
                buf = TeaTool.decrypt(buf, key);
                System.arraycopy(buf, 0, buffer, startIndex, 8);
                startIndex += buf.length;
            }
        } catch (IOException e) {
            // On an IOException the trace is printed and the header is left undecrypted.
            e.printStackTrace();
        }
    }

    @Override
    public void close() throws IOException {
        position = 0;
        fileStream.close();
    }

    @Override
    public int read() throws IOException {
        if (position < 128) {
            loadHeader();
            // Masking with 0xFF turns a signed byte into 0 to 255, which keeps -1 free to mean end
            // of stream.
            return buffer[(int) position++] & 0xFF;
        } else {
            position++;
            return fileStream.read();
        }


    }

    @Override
    public synchronized void reset() throws IOException {
        fileStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        loadHeader();
        long start = position;
        // realSkip is what remains for fileStream after the rest of the header. At position 100,
        // skipping 20 gives -8, so only position moves, to 120. Skipping 50 gives 22, position
        // becomes 128 plus whatever fileStream skipped, and 50 is returned if all 22 were skipped.
        long realSkip = position < 128 ? (byteCount - (128 - position)) : byteCount;
        if (realSkip <= 0) {
            position += byteCount;
            return byteCount;
        } else {
            position = Math.max(position, 128) + fileStream.skip(realSkip);
            return position - start;
        }

    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int realCount;
        if (position < 128) {
            loadHeader();
            // The copy from buffer stops at byte 128. At position 120 with a request for 20,
            // realCount is 8 and the other 12 are read from fileStream into the caller's array at
            // byteOffset + 8.
            if (byteCount > (128 - position)) {
                //Header没有读完
                realCount = (int) (128 - position);
            } else {
                realCount = byteCount;
            }

            System.arraycopy(this.buffer, (int) position, buffer, byteOffset, realCount);

            long remainReadCount = byteCount - (128 - position);
            if (remainReadCount > 0) {
                long skip = 128 - position;
                int fileCount = fileStream.read(buffer, (int) (byteOffset + skip), (int) remainReadCount);
                // End of file (-1) adds nothing, so the header bytes already copied are still
                // returned.
                if (fileCount > 0) {
                    realCount += fileCount;
                }
            }
        } else {
            realCount = fileStream.read(buffer, byteOffset, byteCount);
        }

        // position moves only on a positive count, so -1 at end of stream leaves it unchanged.
        if (realCount > 0) {
            position += realCount;
        }
        return realCount;
    }
}
