/*
 * Describes one block of a file: its index, byte ranges, ready flag and header gap length.
 */
package media.cache

data class BlockInfo(
    val index: Int,

    val fullFilePosition: Range,
    /**
     * 块实际操作的数据范围
     */
    val partFilePosition: Range,

    /**
     * 是否数据就绪
     */
    var isOk: Boolean,

    /**
     * 数据块头部空洞的长度
     */
    val blockEmptyLength: Int

) {
    val length = partFilePosition.end - partFilePosition.start

}
