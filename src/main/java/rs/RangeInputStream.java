/*
 * Exposes a window of an underlying stream. The constructor moves past offset bytes, and every
 * read and skip then draws down a shared remaining count. Once that count reaches zero, reads
 * report end of data.
 */
package rs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The bytes [offset, offset + length) of another stream, such as one image stored inside a book file. */
public class RangeInputStream extends FilterInputStream {
    private long remaining;

    public RangeInputStream(InputStream in, long offset, long length) throws IOException {
        super(in);
        long skipped = 0;
        while (skipped < offset) {
            long n = in.skip(offset - skipped);
            // skip may return 0 without being at the end. Reading one byte tells the two cases
            // apart, and a -1 ends the loop early when offset lies past the stream's end.
            if (n <= 0) {
                if (in.read() < 0) {
                    break;
                }
                n = 1;
            }
            skipped += n;
        }
        remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // Clamping len to remaining stops a bulk read from crossing the window's end: with
        // remaining 3 and len 8, at most 3 bytes are read.
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(Math.min(n, remaining));
        remaining -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }

    @Override
    public boolean markSupported() {
        // mark/reset would rewind the wrapped stream without restoring remaining.
        return false;
    }
}
