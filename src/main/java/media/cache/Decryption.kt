/*
 * Decrypts a slice of a byte buffer; blockLength is the padded size of one block.
 */
package media.cache

interface Decryption {

    /**
     * 填充加密一块数据的长度
     */
    val blockLength: Int


    fun decrypt(data: ByteArray, offset: Int, length: Int): ByteArray
}
