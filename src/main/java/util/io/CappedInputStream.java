/*
 * Wraps a stream and passes reads, skip, mark, reset and close straight to it, but answers
 * available() with the fixed limit given at construction. Code that sizes buffers or plans reads
 * from available() therefore sees that limit, not the wrapped stream's real count.
 */
package util.io;

import java.io.IOException;
import java.io.InputStream;

/** InputStream that reports a fixed number of available bytes and delegates everything else. */
public class CappedInputStream extends InputStream {
    public final InputStream wrapped;
    public final int limit;

    public CappedInputStream(InputStream toWrap, int limit) {
        this.wrapped = toWrap;
        this.limit = limit;
    }

    @Override
    public int read() throws IOException {
        return wrapped.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return wrapped.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return wrapped.read(b, off, len);
    }

    @Override
    public int available() {
        // The same limit comes back however many bytes have been read or remain, so it never drops
        // to zero at end of stream.
        return limit;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return wrapped.skip(n);
    }
}
