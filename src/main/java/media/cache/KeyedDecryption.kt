/*
 * Decrypts a block by copying the requested slice into a new array and passing it to Decryptor
 * with the private key. If Decryptor returns null, the copied input bytes are returned unchanged.
 */
package media.cache

/**
 * 使用privateKey解密数据块
 *
 * @see Decryptor.decrypt
 */
class KeyedDecryption(
    private val blockLen: Int,
    val privateKey: String
) : Decryption {

    override fun decrypt(data: ByteArray, offset: Int, length: Int): ByteArray {
        val bytes = ByteArray(length)
        System.arraycopy(data, offset, bytes, 0, length)
        val decrypt = Decryptor.decrypt(
            bytes, offset, blockLength,
            privateKey = privateKey
        )
        return decrypt ?: bytes
    }

    override val blockLength: Int
        get() = blockLen


}
