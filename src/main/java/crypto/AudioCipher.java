package crypto;

import java.nio.charset.StandardCharsets;

/**
 * Cipher of downloaded audio chapters: each block is XOR-ed with a key made from the book id and
 * the chapter's audio id, starting over at the key's first byte for every block.
 */
public class AudioCipher {

    public static byte[] buildKey(String bookId, String acid) {
        return (bookId + ":" + acid).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decrypt(byte[] data, int offset, int length, byte[] key) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (data[offset + i] ^ key[i % key.length]);
        }
        return out;
    }
}
