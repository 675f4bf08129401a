/*
 * Contract for a file source that reports, for each offset, whether its data is ready, plus a
 * download-complete check.
 */
package media.cache

import java.io.Closeable
import java.io.File

interface DataSource2 : Closeable {
    /**
     * 某个偏移量的数据是否就绪
     */
    fun isDataReady(filePos: Long): Boolean

    /**
     * 数据文件location
     */
    fun getFile(): File

    /**
     * 下载数据是否完整
     */
    interface DataState{
        fun complete(): Boolean
    }

}
