package media.cache

import cipher.BlockCipher

/**
 * Decrypts a cached audio block with the chapter's own secret key, the cipher of the downloaded
 * audio chapters ([BlockCipher]): the block's bytes start [offset] bytes into a cipher block of
 * [blockLength] bytes, and the key runs on from there. No key, no decryption (null).
 */
object Decryptor {
    fun decrypt(data: ByteArray, offset: Int, blockLength: Int, privateKey: String): ByteArray? {
        if (privateKey.isEmpty()) {
            return null
        }
        return BlockCipher.process(data, data.size, offset, privateKey).data
    }
}
