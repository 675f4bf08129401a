package media.cache

import cipher.BlockCipher

/**
 * Decrypts a cached audio block with the chapter's own secret key, the cipher of the downloaded
 * audio chapters ([BlockCipher]): the block's bytes start [offset] bytes into a cipher block of
 * [blockLength] bytes. No key, no decryption (null). The cipher refuses (throws), so the block is
 * never decrypted and AutoDecryptSource never has its data ready: the file cannot be played.
 */
object Decryptor {
    fun decrypt(data: ByteArray, offset: Int, blockLength: Int, privateKey: String): ByteArray? {
        if (privateKey.isEmpty()) {
            return null
        }
        return BlockCipher.process(data, data.size, offset, privateKey).data
    }
}
