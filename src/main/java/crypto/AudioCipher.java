package crypto;

/**
 * Cipher of downloaded audio chapters with a key from the book id and the chapter's audio id
 * (LocalPlayer.decryptFile). Nothing in the sources gives the key or the format and none is made
 * up: both refuse, so such a file is one that cannot be played.
 */
public class AudioCipher {

    public static byte[] buildKey(String bookId, String acid) {
        throw new UnsupportedOperationException("the audio chapter key's format is not known");
    }

    public static byte[] decrypt(byte[] data, int offset, int length, byte[] key) {
        throw new UnsupportedOperationException("the audio chapter cipher's format is not known");
    }
}
