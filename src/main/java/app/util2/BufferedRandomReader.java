/*
 * Reads a RandomAccessFile through one reusable byte window, tracking a logical read position as
 * bufferStart plus bufferPos, while the file's own pointer sits at the end of the last fill.
 * fillBuffer loads the window from the current file pointer. ensureAvailable and readFully refill
 * it, but first seek back to the logical position. readInt and readLong decode big-endian values
 * straight from the window. seek only moves bufferPos when the target is already loaded, and a
 * bufferStart of -1 marks that nothing has been loaded yet.
 */
package app.util2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带缓冲区的 RandomAccessFile 包装类
 */
public class BufferedRandomReader {
    public final RandomAccessFile file;
    public final byte[] buffer;
    public final int bufferSize;
    
    /**
     * -1 until the first fill; every method treats that as "no window" and uses the file pointer
     * instead.
     */
    public long bufferStart = -1;
    public int bufferLimit = 0;
    public int bufferPos = 0;

    public BufferedRandomReader(RandomAccessFile file, int bufferSize) {
        this.file = file;
        this.bufferSize = bufferSize;
        this.buffer = new byte[bufferSize];
    }

    /**
     * 填充缓冲区，从当前文件指针读取
     */
    public final void fillBuffer() throws IOException {
        bufferStart = file.getFilePointer();
        // read may return fewer than bufferSize bytes, so bufferLimit keeps the real count; end of
        // file (-1) becomes 0, so callers see an empty window.
        bufferLimit = file.read(buffer, 0, bufferSize);
        bufferPos = 0;
        if (bufferLimit == -1) {
            bufferLimit = 0;
        }
    }

    /**
     * 确保缓冲区中有足够的数据可供读取
     */
    public final void ensureAvailable(int bytesNeeded) throws IOException {
        if (bufferStart == -1 || bufferPos + bytesNeeded > bufferLimit) {
            // 如果需要读取新位置的数据，重新定位文件指针并填充缓冲区
            if (bufferStart != -1) {
                // After a fill the file pointer is at the end of the window, so seeking back to
                // bufferStart + bufferPos rereads any leftover bytes at the front of the new
                // window. Example: a 4096-byte window starts at 0, bufferPos is 4094 and readInt
                // needs 4, so the file seeks to 4094 and the new window starts there.
                file.seek(bufferStart + bufferPos);
            }
            fillBuffer();
        }
        
        // Still being short after a refill means the file ends before bytesNeeded bytes.
        if (bufferPos + bytesNeeded > bufferLimit) {
            throw new IOException("Unexpected end of file, needed: " + bytesNeeded + ", available: " + (bufferLimit - bufferPos));
        }
    }

    public long position() throws IOException {
        if (bufferStart == -1) {
            return file.getFilePointer();
        }
        return bufferStart + bufferPos;
    }

    public void readFully(byte[] dest, int offset, int length) throws IOException {
        int bytesRead = 0;
        while (bytesRead < length) {
            // 确保缓冲区有数据，如果没有则读取
            if (bufferStart == -1 || bufferPos >= bufferLimit) {
                 if (bufferStart != -1) {
                    file.seek(bufferStart + bufferPos);
                 }
                 fillBuffer();
            }
            
            // The window is refilled only when it is empty, so a long read copies in chunks of at
            // most bufferSize; a count of zero right after a refill means end of file before
            // length bytes were read.
            int availableInBuffer = bufferLimit - bufferPos;
            if (availableInBuffer == 0) {
                throw new IOException("Unexpected end of file");
            }
            
            int toRead = Math.min(length - bytesRead, availableInBuffer);
            System.arraycopy(buffer, bufferPos, dest, offset + bytesRead, toRead);
            bufferPos += toRead;
            bytesRead += toRead;
        }
    }

    public int readInt() throws IOException {
        ensureAvailable(4);
        // Big-endian, the same order that ByteCodec.writeInt and RandomAccessFile.writeInt use.
        int val = ((buffer[bufferPos] & 0xFF) << 24) |
                  ((buffer[bufferPos + 1] & 0xFF) << 16) |
                  ((buffer[bufferPos + 2] & 0xFF) << 8) |
                  (buffer[bufferPos + 3] & 0xFF);
        bufferPos += 4;
        return val;
    }

    public long readLong() throws IOException {
        ensureAvailable(8);
        long val = ((long)(buffer[bufferPos] & 0xFF) << 56) |
                   ((long)(buffer[bufferPos + 1] & 0xFF) << 48) |
                   ((long)(buffer[bufferPos + 2] & 0xFF) << 40) |
                   ((long)(buffer[bufferPos + 3] & 0xFF) << 32) |
                   ((long)(buffer[bufferPos + 4] & 0xFF) << 24) |
                   ((long)(buffer[bufferPos + 5] & 0xFF) << 16) |
                   ((long)(buffer[bufferPos + 6] & 0xFF) << 8) |
                   ((long)(buffer[bufferPos + 7] & 0xFF));
        bufferPos += 8;
        return val;
    }

    public void seek(long pos) throws IOException {
        // 优化：如果在缓冲区范围内，直接移动 bufferPos
        if (bufferStart != -1 && pos >= bufferStart && pos < bufferStart + bufferLimit) {
            // A target equal to bufferStart + bufferLimit falls to the else branch and refills,
            // because that byte is not in the window.
            bufferPos = (int) (pos - bufferStart);
        } else {
            file.seek(pos);
            fillBuffer();
        }
    }

    public long length() throws IOException {
        return file.length();
    }
}
