/*
 * Downloads one file over HTTP through the default HttpRequester and writes the response body into
 * a directory, creating the directory when it is missing. The request goes out with empty headers
 * and no body, and the outcome arrives on an OkHttp Callback. A network failure, a non-200 or
 * bodiless response, and an error while writing each become a TtsException2 with code -2, -3 or
 * -4, passed to the DownloadCallback's onError. While copying, onProgress fires at each tenth of
 * the expected length, taken from the body length or else from the Content-Range header, and a
 * partly written file is deleted on error.
 */
package com.ixlefen.tts.basic.resouce

import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.request.HttpClient
import app.download2.DownloadCallback
import exception.TtsException2
import app.filelog.FileLogger
import app.filelog.Logger2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResDownloadManager {

    /**
     * The listener may be null; the file is then still written, but nothing is reported.
     */
    fun download(downloadUrl: String, destDir: String, fileName: String, downloadListener: DownloadCallback?) {
        Logger2.info(TAG, "download downloadUrl:$downloadUrl destDir:$destDir fileName:$fileName")

        HttpClient.getDefaultClient().enqueue(downloadUrl, LinkedHashMap(), null, object : Callback {

            // The request failed before any response, so no directory or file has been touched
            // yet.
            override fun onFailure(call: Call, e: IOException) {
                Logger2.error(TAG, "下载失败，e:${e}")
                val exception = TtsException2(ErrorType.CLIENT_NET_ERROR, -2,
                    msg = "资源下载失败 :$downloadUrl", exception = e)
                downloadListener?.onError(exception)
            }

            override fun onResponse(call: Call, response: Response) {
                val buf = ByteArray(8192)
                var len = 0
                // The directory is created before the status check, so a rejected response can
                // still leave an empty directory behind.
                val fileDirPath = getOrCreateDir(destDir)
                val destFile = File(fileDirPath, fileName)
                var fFOS: BufferedOutputStream? = null
                val inputStream: InputStream? = response.body?.byteStream()

                if (!(response.code == 200 && inputStream != null)) {
                    Logger2.info(TAG, "download() fileName:$fileName failed response.code():${response.code}")
                    // The error message holds the status code, or the text null when the code was
                    // 200 but no body stream came back.
                    val msg = if (response.code != 200) response.code else null
                    val exception = TtsException2(ErrorType.SERVER_ERROR, -3,
                        msg = msg.toString(), exception = IOException("Connection cannot be established to : $downloadUrl"))
                    downloadListener?.onError(exception)
                    // The body is never read on this path, so the response is closed here to
                    // release it.
                    response.close()
                    return
                }
                try {
                    var sum: Long = 0
                    // The length is -1 when the size is unknown; the copy still runs to the end,
                    // but no progress is reported.
                    val length = getContentLength(response)
                    var n = 1
                    Logger2.info(TAG, "download() fileName:$fileName length:$length")
                    fFOS = BufferedOutputStream(FileOutputStream(destFile))
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fFOS.write(buf, 0, len)
                        sum += len.toLong()
                        // Capping sum keeps reported progress from passing the total when more
                        // bytes arrive than were declared.
                        if (sum > length) {
                            sum = length
                        }

                        // Report progress in steps of a tenth of the total length
                        if (length > 0 && sum >= length * n / 10) {
                            // Example: with length 1000 the thresholds are 100, 200, up to 1000,
                            // and n rises by one per report. A read jumping from 90 to 350 reports
                            // once, and the next reads then report for 200 and 300 in turn.
                            Logger2.info(TAG, "downloading() fileName:$fileName sum:$sum length:$length n:$n")
                            n++
                            downloadListener?.onProgress(sum, length)
                        }
                    }
                    // Flushing sends the buffered tail to the file before the listener is told;
                    // the streams close only afterwards, in finally.
                    fFOS.flush()
                    Logger2.info(TAG, "download() fileName:$fileName succeed")
                    downloadListener?.onDownloadSuccess(destFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.info(TAG, "download() fileName:$fileName failed")
                    val exception = TtsException2(ErrorType.SERVER_ERROR, -4,
                        exception = e)
                    // Exceptions thrown by the listener's own onProgress or onDownloadSuccess are
                    // caught here too and reported as -4.
                    downloadListener?.onError(exception)
                    if (destFile.exists()) {
                        FileLogger.append(destFile, TAG, "del")
                        // The deletion is recorded through FileLogger before the file is removed.
                        destFile.delete()
                    }
                } finally {
                    // Errors while closing are only printed and never reach the listener.
                    try {
                        inputStream?.close()
                        fFOS?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    // Falls back to the Content-Range header when the body length is unknown
    private fun getContentLength(response: Response): Long {
        var length = -1L
        length = if (response.body != null) {
            response.body!!.contentLength()
        } else {
            -1
        }
        // A zero length also counts as unknown. Example: the header "bytes 100-199/1000" gives 199
        // - 100 + 1 = 100, the size of that range rather than of the whole file, and a missing or
        // non-matching header leaves -1.
        if (length <= 0) {
            val r = response.header("Content-Range")
            Logger2.info(TAG, "contentRange:$r")
            length = -1
            if (r != null && r.isNotEmpty()) {
                val m: Matcher = Pattern.compile("bytes (\\d+)-(\\d+)/\\d+").matcher(r)
                if (m.find()) {
                    return m.group(2).toLong() - m.group(1).toLong() + 1
                }
            }
        }
        return length
    }

    /**
     * The mkdirs result is ignored; if it fails, opening the output stream throws and the download
     * ends with the -4 error.
     */
    private fun getOrCreateDir(dir: String): File {
        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    companion object {
        private const val TAG = "ResDownloadManager"
    }
}
