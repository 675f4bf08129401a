package app.download2

import exception.TtsException2
import java.io.File
import org.json.JSONException

/**
 * 下载回调
 */
interface DownloadCallback {
    /**
     * 下载进度
     *
     * @param cur 当前已下载数据量
     * @param total 需要下载的数据总量
     */
    fun onProgress(cur: Long, total: Long)

    /**
     * 下载失败
     *
     * @param ttsException 错误信息
     */
    fun onError(ttsException: TtsException2)

    /**
     * 下载成功
     *
     * @param file 下载成功后的文件
     */
    @Throws(JSONException::class)
    fun onDownloadSuccess(file: File)
}
