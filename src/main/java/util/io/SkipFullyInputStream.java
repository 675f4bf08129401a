/*
 * Filter stream whose skip keeps going until n bytes are passed or the stream ends, instead of
 * stopping after one short skip.
 */
package util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkipFullyInputStream extends FilterInputStream {

    public SkipFullyInputStream(InputStream input) {
        super(input);
    }

    @Override
    public long skip(long n) throws IOException {
        long remaining = n;
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            // When skip makes no progress, one read tells the cases apart: end of stream stops the
            // loop, and a stall counts one byte and continues.
            if (skipped == 0) {
                // skip() may return 0 without reaching EOF.
                // Use read() to distinguish the case.
                if (read() < 0) {
                    break;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }

        // Returns the bytes actually skipped, which is fewer than n only at end of stream; n of
        // zero or less returns 0.
        return n - remaining;
    }
}
