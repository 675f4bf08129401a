package cipher;

import java.nio.charset.StandardCharsets;

/**
 * Stream cipher with a chapter's own secret key: byte n of the file is XOR-ed with key byte
 * n mod key length, so decrypting block by block carries the offset from one block to the next.
 */
public class BlockCipher {

    public static class CipherResult {
        public final byte[] data;
        public final int nextOffset;

        public CipherResult(byte[] data, int nextOffset) {
            this.data = data;
            this.nextOffset = nextOffset;
        }
    }

    public static CipherResult process(byte[] buffer, int length, int offset, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (buffer[i] ^ k[(offset + i) % k.length]);
        }
        return new CipherResult(out, offset + length);
    }
}
