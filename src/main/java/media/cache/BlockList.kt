/*
 * Splits a file of fileLen bytes into consecutive blocks of blockLen bytes, with the last block
 * holding any remainder, and keeps a ready flag for each block. findBlock maps an offset to its
 * block, and markDecrypted sets that flag only on an exact range match.
 */
package media.cache

class BlockList(
    /**
     * 文件块大小
     */
    val blockLen: Int,
    /**
     * 文件长度
     */
    val fileLen: Long
) {
    /**
     * 分块信息
     */
    private val blocks: MutableList<BlockInfo> = mutableListOf()

    init {

        initBlocks()

    }

    fun initBlocks() {

        var i = 0
        // Example: blockLen 51200 and fileLen 120000 give full blocks 0–51200 and 51200–102400,
        // then the remainder step adds 102400–120000; a fileLen of 0 yields no blocks.
        while (i < (fileLen / blockLen)) {
            blocks.add(
                BlockInfo(
                    index = i, fullFilePosition = Range(
                        i.toLong() * blockLen,
                        i.toLong() * blockLen + blockLen
                    ),
                    partFilePosition = Range(
                        i.toLong() * blockLen,
                        i.toLong() * blockLen + blockLen
                    ),
                    isOk = false, blockEmptyLength = 0
                )
            )
            i++
        }

        //多余的增加到最后一个块
        if (fileLen % blockLen != 0L) {

            val blockInfo = BlockInfo(
                index = i, fullFilePosition = Range(
                    i.toLong() * blockLen,
                    fileLen
                ),
                partFilePosition = Range(
                    i.toLong() * blockLen,
                    fileLen
                ),
                isOk = false,
                blockEmptyLength = 0
            )
            blocks.add(
                blockInfo
            )
        }
    }


    /**
     * 根据开始偏移量找到符合条件的块
     */
    fun findBlock(startOffset: Long): BlockInfo? {
        // 直接判断
        val i = (startOffset / blockLen).toInt()
        // Blocks are contiguous from 0, so the index offset / blockLen normally hits directly and
        // the loop below is only a fallback; offsets at or past fileLen return null.
        if (i < blocks.size) {
            val block = blocks[i]
            val position = block.partFilePosition.start
            if (startOffset < block.partFilePosition.end && position <= startOffset) {
                return block
            }
        }

        // 遍历判断
        blocks.forEach { b ->
            val position = b.partFilePosition.start
            if (startOffset < b.partFilePosition.end && position <= startOffset) {
                return b
            }
        }
        return null
    }

    /**
     * 标记一块数据已经解密完成
     */
    fun markDecrypted(startOffset: Long, endOffset: Long, isOk: Boolean = true) {
        val findBlock = findBlock(startOffset)
        // 结束位置一致时才进行标记
        if (findBlock?.partFilePosition?.end == endOffset) {
            findBlock.isOk = isOk
        }
    }

    /**
     * 文件块数量
     */
    fun getBlockCount(): Int {
        return blocks.size
    }

}
