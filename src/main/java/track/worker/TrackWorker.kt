/*
 * Runs the tracking work for one appId on its own HandlerThread. Callers build Messages that carry
 * appId in arg1, a data type or version in arg2 and a payload in obj. They post them through
 * sendImmediately or sendDelayed, and both drop a message whose `what` is already queued, except
 * track inserts (10) sent immediately. WorkerHandler reads these messages on the worker thread and
 * routes each `what` to TrackUploadManager or to TrackApi. A RuntimeException is logged there, so
 * it does not reach the looper.
 */
package track.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.t_2

class TrackWorker(val appId: Long, trackUploadManager: TrackUploadManager) {

    /**
     * Makes the hasMessages check and the send one step, so two callers cannot both see no pending
     * message and both enqueue the same `what`.
     */
    val lock = Any()

    /**
     * Assigned once in init and not reassigned in this class.
     */
    val handler: Handler?

    init {
        val workerName = "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId"
        val workerThread = HandlerThread(workerName, Thread.NORM_PRIORITY)
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that has not started.
        workerThread.start()
        handler = WorkerHandler(workerThread.looper, trackUploadManager)
    }

    fun sendImmediately(msg: Message) {
        synchronized(lock) {
            if (handler == null) {
                t_2.e().j("Worker", "Dead worker dropping a message: ${msg.what}")
            } else if (msg.what == 10 || !handler.hasMessages(msg.what)) {
                // track messages (10) are never deduplicated
                t_2.e().b(
                    "Worker",
                    "appId=[$appId] send immediately messageId=[${msg.what}]---current thread[${Thread.currentThread()}]"
                )
                handler.sendMessage(msg)
            }
        }
    }

    fun sendDelayed(msg: Message, delay: Long) {
        synchronized(lock) {
            if (handler == null) {
                t_2.e().j("Worker", "Dead worker dropping a message: ${msg.what}")
            } else if (!handler.hasMessages(msg.what)) {
                t_2.e().b(
                    "Worker",
                    "appId=[$appId] delay ${delay}ms send messageId=[${msg.what}]---current thread[${Thread.currentThread()}]"
                )
                handler.sendMessageDelayed(msg, delay)
            } else {
                t_2.e().j("Worker", "appId=[$appId] mHandler has Messages what: ${msg.what}")
            }
        }
    }

    fun scheduleProductUpdate(
        messageId: Int,
        delayIntervalTime: Long,
        productId: String,
        productIdVersion: Int
    ) {
        // Only one update per messageId can be pending, whatever its productId, because
        // sendDelayed deduplicates by `what`.
        val updateMsg = Message.obtain()
        updateMsg.what = messageId
        // The handler turns arg1 back into a Long with toLong, so the id arrives intact only when
        // it fits in an Int; 4294967301 would arrive as 5.
        updateMsg.arg1 = appId.toInt()
        updateMsg.arg2 = productIdVersion
        updateMsg.obj = productId
        sendDelayed(updateMsg, delayIntervalTime)
    }

    fun requestFlush() {
        val requestFlushMsg = Message.obtain()
        // A flush request (400) is deduplicated, so requests made while one is already queued
        // collapse into one.
        requestFlushMsg.what = 400
        requestFlushMsg.arg1 = appId.toInt()
        sendImmediately(requestFlushMsg)
    }

    fun sendTrack(trackBean: TrackBean) {
        val insertMsg = Message.obtain()
        // Every call queues its own message, because sendImmediately never deduplicates 10.
        insertMsg.what = 10
        insertMsg.obj = trackBean
        insertMsg.arg1 = appId.toInt()
        sendImmediately(insertMsg)
    }

    fun scheduleHashUpload(uploadIntervalTime: Long, dataType: Int) {
        val message = Message.obtain()
        // BIZ data uses 301 and other types use 311, and both go to the hash upload, so a pending
        // BIZ upload does not suppress a non-BIZ one.
        message.what = 311

        if (dataType == DataType.BIZ.value()) {
            message.what = 301
        }
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        sendDelayed(message, uploadIntervalTime)
    }

    fun scheduleTimingUpload(uploadIntervalTime: Long, dataType: Int) {
        val message = Message.obtain()
        // The same split as the hash upload applies here: 101 for BIZ and 111 otherwise, with both
        // handled as a timing upload.
        var what = 111
        if (dataType == DataType.BIZ.value()) {
            what = 101
        }
        message.what = what
        message.arg1 = appId.toInt()
        message.arg2 = dataType
        sendDelayed(message, uploadIntervalTime)
    }

    class WorkerHandler(looper: Looper, val trackUploadManager: TrackUploadManager) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            try {
                // arg1 and arg2 are read for every message even though 10 and 400 carry no data
                // type in arg2.
                val appId: Long = msg.arg1.toLong()
                val dataType = msg.arg2
                t_2.e().b("Worker", "appId[$appId] do upload messageId=[${msg.what}]")
                when (msg.what) {
                    10 -> {
                        trackUploadManager.b((msg.obj as TrackBean))
                    }
                    // Here arg2 holds the productIdVersion set by scheduleProductUpdate, not a
                    // data type.
                    1281, 50351 -> {
                        val productId: String = (msg.obj as String)
                        val versionCode = msg.arg2
                        t_2.e().b(
                            "Worker",
                            "do delay notifyUpdate($productId, $versionCode)"
                        )
                        // productId and versionCode are passed on through the TrackApi object
                        // returned for this appId.
                        TrackApi.r.i(appId).v().t(productId, versionCode)
                    }
                    // All four ids run a timing upload for the dataType taken from arg2.
                    100, 101, 110, 111 -> {
                        trackUploadManager.g(UploadType.TIMING.value(), dataType)
                    }
                    300, 301, 310, 311 -> {
                        trackUploadManager.g(UploadType.HASH.value(), dataType)
                    }
                    400 -> {
                        trackUploadManager.a()
                    }
                    else -> {
                        t_2.e().j("Worker", "Unexpected message received by TrackData worker: $msg")
                    }
                }
            } catch (e: RuntimeException) {
                // Only RuntimeException is caught; the thread keeps running and goes on to the
                // next message.
                t_2.e().j("Worker", "Worker throw an unhandled exception", e)
            }
        }

    }

    companion object {
    }
}
