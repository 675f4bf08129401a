/*
 * Encodes strings and big-endian integers into byte arrays supplied by the caller, and each write
 * method returns the offset just past what it wrote, so calls can be chained.
 */
package app.util2;

public class ByteCodec {

    public static byte[] toUtf8(String s) {
        if (s == null) {
            // A null string and an encoding failure both give an empty array rather than null.
            return new byte[0];
        }
        try {
            return s.getBytes("UTF-8");
        }
        catch (Exception ex) {
            return new byte[0];
        }
    }

    /**
     * Example: val 0x01020304 at offset 0 writes 01 02 03 04 and returns 4; the caller sizes the
     * buffer, since nothing here checks its length.
     */
    public static int writeInt(byte[] buffer, int offset, int val) {
        buffer[offset++] = (byte)(val >> 24 & 0xFF);
        buffer[offset++] = (byte)(val >> 16 & 0xFF);
        buffer[offset++] = (byte)(val >> 8 & 0xFF);
        buffer[offset++] = (byte)(val & 0xFF);
        return offset;
    }

    public static int writeLong(byte[] buffer, int offset, long val) {
        buffer[offset++] = (byte)(val >> 56 & 0xFFL);
        buffer[offset++] = (byte)(val >> 48 & 0xFFL);
        buffer[offset++] = (byte)(val >> 40 & 0xFFL);
        buffer[offset++] = (byte)(val >> 32 & 0xFFL);
        buffer[offset++] = (byte)(val >> 24 & 0xFFL);
        buffer[offset++] = (byte)(val >> 16 & 0xFFL);
        buffer[offset++] = (byte)(val >> 8 & 0xFFL);
        buffer[offset++] = (byte)(val & 0xFFL);
        return offset;
    }

    public static int writeBytes(byte[] buffer, int offset, byte[] data) {
        // The data is length-prefixed: a 3-byte array written at offset 0 fills bytes 0 to 6 and
        // returns 7.
        offset = writeInt(buffer, offset, data.length);
        System.arraycopy(data, 0, buffer, offset, data.length);
        return offset + data.length;
    }
}
