/*
 * Exposes a decrypted copy of a file that is still being downloaded. The constructor preallocates
 * a temp file the size of the source and splits it into 51200-byte blocks. isDataReady checks
 * those blocks. When downloadRecord shows the source block as fully downloaded, it runs
 * doDecryptForward, which writes each downloaded block, decrypted, at the same offset in the temp
 * file. close sets the closed flag, which stops a running decrypt loop between blocks, then closes
 * both files and deletes the temp file.
 */
package media.cache

import app.filelog.Logger2
import java.io.File
import java.io.RandomAccessFile

/**
 * 一边下载一边解密
 *
 */
class AutoDecryptSource(
    /**
     * 当前要解密的源文件
     */
    var srcFile: File,
    /**
     * 下载文件的分块下载情况
     */
    val downloadRecord: BlockList?,
    /**
     * 解密器
     */
    var decryption: Decryption,
    /**
     * 文件状况
     */
    var dataState: DataSource2.DataState
) : DataSource2 {

    /**
     * 解密生成的文件
     */
    var tempFile: File = File(srcFile.absolutePath + System.currentTimeMillis() + ".temp")

    /**
     * 解密完成
     */
    var decryptDone: Boolean = false

    /**
     * 当前已解密文件
     */
    val tempAccess: RandomAccessFile

    /**
     * 当前下载文件
     */
    val srcAccess: RandomAccessFile

    /**
     * 在tempFile文件中分块记录解密块偏移量
     */
    var blockList: BlockList

    /**
     * Volatile so that a close on one thread is seen by a decrypt loop running on another.
     */
    @Volatile
    var closed = false

    init {
        if (!tempFile.parentFile.exists()) {
            tempFile.parentFile.mkdirs()
        }

        if (tempFile.exists()) {
            tempFile.delete()
        }

        tempFile.createNewFile()
        tempAccess = RandomAccessFile(tempFile, "rw")
        try {
            // Preallocating to the source length lets each block be written at its own offset, in
            // any order.
            tempAccess.setLength(srcFile.length())
            srcAccess = RandomAccessFile(srcFile, "r")
        } catch (e: Throwable) {
            tempAccess.close()
            tempFile.delete()
            throw e
        }
        blockList = BlockList(51200, srcFile.length())
    }


    override fun getFile(): File {
        return tempFile
    }

    override fun isDataReady(offset: Long): Boolean {


        val pos: BlockInfo? = blockList.findBlock(offset)

        if (pos != null && pos.isOk) {
            return true
        }

        // Decryption is tried only when the source block at this offset is fully downloaded;
        // errors are logged and the answer comes from the recheck below.
        if (downloadRecord?.findBlock(offset)?.isOk == true) {
            try {
                doDecryptForward(offset)
            } catch (e: Exception) {
                Logger2.error("AutoDecryptSourceImpl",  "isDataReady doDecryptForward error " + Logger2.getStackTraceString(e))
            }
        }

        return blockList.findBlock(offset)?.isOk == true

    }

    fun decryptBlock(blockInfo: BlockInfo): Boolean {
        val length = blockInfo.length.toInt()
        // 此来源块没被下载完整
        if (downloadRecord?.findBlock(blockInfo.partFilePosition.start)?.isOk != true) {
            return false
        }

        // 数据块已经解密过了
        if (blockInfo.isOk) {
            return true
        }
        val bytes = ByteArray(decryption.blockLength)

        // The bytes land in the buffer starting at blockEmptyLength, and a short read returns
        // false without marking the block, so a later call retries it.
        srcAccess.seek(blockInfo.partFilePosition.start)
        val readOffset = blockInfo.blockEmptyLength
        val hasReadSize = srcAccess.read(bytes, readOffset, length)
        if (hasReadSize < length) {
            Logger2.error(
                "AutoDecryptSourceImpl",
                "read block error ${blockInfo.partFilePosition.start} ${blockInfo.partFilePosition.end}  $hasReadSize "
            )
            return false
        }
        val decryptBytes = decryption.decrypt(bytes, readOffset, length)

        // 写入数据

        tempAccess.seek(blockInfo.partFilePosition.start)
        tempAccess.write(decryptBytes)

        // 标记完成
        blockList.markDecrypted(blockInfo.partFilePosition.start, blockInfo.partFilePosition.end)
        Logger2.debug(
            "AutoDecryptSourceImpl",
            "decrypt block ${blockInfo.partFilePosition.start} ${blockInfo.partFilePosition.end}  ${blockInfo.isOk}"
        )
        return true
    }

    /**
     * Each call restarts at offset 0, skips blocks already decrypted, and stops after the first
     * block whose end lies more than 102400 bytes past curReqOffset. Example: with curReqOffset 0,
     * the blocks ending at 51200 and 102400 continue the loop, and the block ending at 153600 is
     * processed and then ends it, so three blocks are handled.
     */
    fun doDecryptForward(curReqOffset: Long) {
        if (decryptDone) {
            return
        }
        var doCount = 0
        var offset = 0L
        while (true) {
            val blockInfo = blockList.findBlock(offset) ?: break
            if (closed) {
                Logger2.i("AutoDecryptSourceImpl", "doDecryptForward file closed")
                break
            }
            if (decryptBlock(blockInfo)) {
                doCount++
            }
            offset = blockInfo.partFilePosition.end
            if (offset - curReqOffset > 102400L) {
                break
            }
        }
        // 全部数据已经下载完成
        if (dataState.complete() && doCount >= (downloadRecord?.getBlockCount() ?: Int.MAX_VALUE)) {
            decryptDone = true
        }

    }

    override fun close() {
        Logger2.e("AutoDecryptSourceImpl", "close")
        closed = true
        srcAccess.close()
        tempAccess.close()
        tempFile.delete()
    }

    companion object {


    }
}
