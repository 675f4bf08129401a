package cipher;

/**
 * Cipher of downloaded audio chapters with a chapter's own secret key, run block by block with
 * the offset carried from one block to the next (LocalPlayer.decryptFileWithKey,
 * media.cache.Decryptor). Nothing in the sources gives its format and none is made up: every
 * block is refused, so such a file is one that cannot be played.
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
        throw new UnsupportedOperationException("the audio chapter cipher's format is not known");
    }
}
