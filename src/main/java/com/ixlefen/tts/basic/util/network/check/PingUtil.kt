/*
 * Pings a host with the system ping command and classifies the result. pingBlocking starts
 * executePing in a coroutine and waits for its answer through a ResultChannel for at most the
 * given timeout. pingAsync wraps pingBlocking in another coroutine and hands the result to a
 * callback. executePing reads the command's output and takes the latency from the first line that
 * has "time=". If it finds none, it uses the wall time the command took.
 */
package com.ixlefen.tts.basic.util.network.check

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.cache.base.ResultChannel
import app.filelog.Logger2
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.util.closeQuietly
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.launch

object PingUtil {
    private const val TAG = "PingUtil"

    @JvmField
    var host = ""

    /**
     * Takes the number between "time=" and the next space, so "time=12.3 ms" gives 12.3. A line
     * without "time=" leaves an empty string, whose toFloat throws, so it gives -1.
     */
    private fun parseLatency(pingOutputLine: String): Float {
        return try {
            var timeStr = ""
            if (pingOutputLine.contains("time=")) { //data时间
                timeStr = pingOutputLine.substring(pingOutputLine.indexOf("time=") + 5)
                timeStr = timeStr.substring(0, timeStr.indexOf(" "))
            }
            val time = timeStr.toFloat()
            time
        } catch (e: Exception) {
            -1f
        }
    }

    @WorkerThread
    fun pingBlocking(url: String, timeOutInMillis: Long): PingResult {
        // Only logs a warning; the call still blocks on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.i(TAG, "should not ping in main thread")
        }
        val waitLock = ResultChannel<PingResult>()
        YwTtsScope.unlimited().launch (CoroutineDispatchers.disk()) {
            waitLock.send(executePing(url))
        }
        // A null from receive, as when the timeout runs out, becomes Fail with code -1.
        val pingResult = waitLock.receive(timeOutInMillis) ?: PingResult.Fail(
            -1,
            "PING ${timeOutInMillis} ms 超时"
        )
        Logger2.i(TAG, "final return result = $pingResult")
        return pingResult
    }

    fun pingAsync(url: String, timeOutInMillis: Long = 1000, callBack: PingCallback) {
        // The callback runs inside this coroutine rather than on the caller's thread.
        YwTtsScope.unlimited().launch (CoroutineDispatchers.disk()){
            val pingResult = pingBlocking(url, timeOutInMillis)
            callBack.onResult(pingResult)
        }
    }

    private fun executePing(url: String): PingResult {
        val sb = StringBuilder()
        var status = -1
        val start = SystemClock.uptimeMillis()
        var time = 0f
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            val ping = Runtime.getRuntime().exec("ping -c 1 $url")
            // The exit status, where 0 means the ping succeeded, is taken before any output is
            // read.
            status = ping.waitFor()
            inputStream = ping.inputStream
            inputStreamReader = InputStreamReader(inputStream!!)
            bufferedReader = BufferedReader(inputStreamReader)
            val lines = bufferedReader.readLines()
            // find stops at the first line with a positive latency. The lines before it are
            // collected into sb, and that line and the ones after it are not.
            lines.find { line ->
                val trimIndent = line.trimIndent()
                Logger2.e(TAG, "ping result = $trimIndent")
                val extractTime = parseLatency(trimIndent)
                if (extractTime > 0) {
                    time = extractTime
                    true
                } else {
                    sb.append(trimIndent)
                    false
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            time = 0f
        } finally {
            inputStream?.closeQuietly()
            inputStreamReader?.closeQuietly()
            bufferedReader?.closeQuietly()
        }

        // If no latency was parsed or the command threw, the elapsed uptime since start is used
        // instead.
        if (time == 0f) {
            time = (SystemClock.uptimeMillis() - start).toFloat()
        }
        val msg = sb.toString()
        // Success needs exit status 0 and at least one collected line without a latency. A time of
        // 400 or more, as from the elapsed-time fallback, gives Weak.
        return if (status == 0 && !TextUtils.isEmpty(msg)) {
            Logger2.e(TAG, "PING success timeout=$time")
            if (time >= 400) PingResult.Weak(time, sb.toString())
            else PingResult.Success(time, sb.toString())
        } else {
            Logger2.w(TAG, "PING fail")
            PingResult.Fail(status, msg)
        }
    }
}
