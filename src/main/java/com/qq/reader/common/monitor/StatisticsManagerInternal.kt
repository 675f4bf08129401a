/*
 * Collects statistics nodes, caches the level-0 ones in a local map, batches them through
 * DataReporterManager and uploads each reported batch as JSON over HTTP. A commit enriches the
 * node on the caller's thread, then an RxJava io-thread step adds it to currStatisticsList and
 * decides when a MSG_REMOVE_UPLOAD message should flush the list. On the single handler thread,
 * flushing pushes every pending node into the reporter's cache under fileName. The reporter calls
 * back into reportData, which starts an UploadStatiticsTask. Its listener posts a success or error
 * message carrying the reporter key back to the same handler thread.
 */
package com.qq.reader.common.monitor

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import app.settings.EnvironmentFlags
import com.qq.reader.common.utils.ChannelChecker
import com.qq.reader.core.BaseApplication
import com.qq.reader.core.readertask.TaskScheduler
import com.qq.reader.core.readertask.tasks.NetTaskListener
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask
import com.qq.reader.core.readertask.tasks.ReaderReportTask
import com.qq.reader.core.utils.NetworkInterceptUtils as NetWorkTool
import com.qq.reader.core.utils.SysDeviceUtils
import com.tencent.beacon.core.info.BeaconPubParams
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.mars.xlog.Log
import data.report.DataReporterManager
import com.qq.reader.common.utils.ClickUtils
import java.io.File
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.Observable as Observable2
import io.reactivex.schedulers.Schedulers as IoScheduler

/**
 * Process-wide singleton from getInstance; its constructor starts the worker thread and registers
 * with the reporter, so nothing here is usable until construction finishes.
 */
internal class StatisticsManagerInternal {
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * Holds the "code" from the most recent upload response and is written from the network
     * listener.
     */
    private var statusCode = 0
    /**
     * Starts at -1, which tryCommit treats as unset and replaces with 120000 ms before any delayed
     * flush is scheduled.
     */
    private var uploadIntervalMs = -1L
    private var workThread: StatisticsHandlerThread?
    private val handler: Handler?
    private val reportCallback: DataReporterManager.ReportTask //组装数据
    /**
     * Page names queued by commits and addLmf; tryCommit drains it into the next node. It is
     * touched from several threads, so every access synchronizes on the list itself.
     */
    private val lmfQueue = LinkedList<String?>()

    /**
     * Provides both the Looper and the Handler.Callback, so every message below runs serially on
     * this one low-priority thread.
     */
    inner class StatisticsHandlerThread internal constructor(name: String?) : HandlerThread(name), Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Flushes the pending list into the reporter's cache; the actual network upload
                // happens later, when the reporter calls reportData.
                MSG_REMOVE_UPLOAD -> {
                    Log.d(TAG, "message send")
                    //直接发送
                    buildAndSendStatistics(currStatisticsList)
                }
                MSG_COMMIT_TIME_OUT -> {
                    Log.d(TAG, "commit now")
                    tryUploadStat(true)
                }
                MSG_CLEAR_LMF -> {
                    Log.d(TAG, "clear lmf")
                    synchronized(lmfQueue) { lmfQueue.clear() }
                }
                // Success and error messages carry the reporter key as a String in msg.obj.
                // Anything else is ignored, and a non-numeric key makes toLong throw on this
                // thread.
                MSG_REPORT_SUCCESS -> {
                    Log.d(TAG, "upload success")
                    val obj = msg.obj
                    if (obj !is String) {
                        return true
                    }
                    val key = obj.toString()
                    Log.i(TAG, "uploadSuccess key:$key")
                    reportCallback.uploadSuccess(key.toLong())
                    removeDataFromMap(key)
                }
                MSG_REPORT_ERROR -> {
                    Log.d(TAG, "upload error")
                    val obj = msg.obj
                    if (obj !is String) {
                        return true
                    }
                    val key = obj.toString()
                    Log.i(TAG, "uploadFailed key:$key")
                    reportCallback.uploadFailed(key.toLong())
                }
                else -> {
                }
            }
            return true
        }
    }

    /**
     * Nodes waiting to be pushed to the reporter. Its snapshot iterator lets
     * buildAndSendStatistics remove nodes while it loops, and lets the io thread append at the
     * same time.
     */
    private val currStatisticsList =
        CopyOnWriteArrayList<StatisticsManager.Node>()

    /**
     * Keeps a cloned one-node list for every level-0 commit, keyed by the commit key, so that
     * getStatisticsByType can query them.
     */
    private val localMap: LocalHashMap<String> = LocalHashMap<String>(3, 0)

    private inner class ReportCallback : DataReporterManager.ReportTask() {

        // Each byte array in data is one record that buildAndSendStatistics stored as UTF-8 JSON
        // text; they are wrapped as {"rc":[...]} and uploaded under the reporter's key. A record
        // that fails to parse drops the whole batch.
        override fun reportData(uuid: String?, key: Long, url: String?, data: Array<ByteArray>?) {
            Log.d(TAG, "IReportCallback")
            if (data != null) {
                try {
                    val jsonObject = JSONObject()
                    val array = JSONArray()
                    val length = data.size
                    for (i in 0 until length) {
                        val text = String(data[i], Charsets.UTF_8)
                        val statisticsRecord = JSONObject(text)
                        array.put(statisticsRecord)
                    }
                    jsonObject.put("rc", array)
                    Log.d(TAG, "$processName total = $jsonObject")
                    uploadStatisticsDelay(jsonObject, key.toString())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * The order matters: the handler must exist before anything posts to it, and initFileName must
     * run before the reporter config reads fileName for its uuid and cache directory.
     */
    init {
        uploadIntervalMs = FileSizeFormatter.getUploadInterval()
        workThread = StatisticsHandlerThread("StatisticsThread")
        workThread!!.priority = Thread.MIN_PRIORITY
        workThread!!.start()
        handler = Handler(workThread!!.looper, workThread)
        initFileName()
        reportCallback = ReportCallback()
        val reportConfig: DataReporterManager.ReporterConfig =
            DataReporterManager.ReporterConfig().setUuid2(fileName)
                .setExpiredTime(259200)
                .setReportCount(12)
                .setReportingInterval(2000)
                .setFileMaxSize(10240)
                .setCachePath(BaseApplication.getInstance().filesDir.toString() + File.separator + "datareport" + File.separator + fileName)
                .setRetryInterval(2)

        // Registers after reportCallback is assigned, because the reporter may call reportData
        // once it is registered.
        DataReporterManager.getInstance().registerReporter(reportConfig, reportCallback)
        initLocalMap()
    }

    /**
     * Queues an immediate upload decision on the worker thread; it has no effect if the handler
     * was never created.
     */
    fun resumeUpload() {
        val h = handler
        if (h != null) {
            h.sendMessage(h.obtainMessage(MSG_COMMIT_TIME_OUT))
            Log.i("TPush", "resumeUpload")
        }
    }

    // key 以提交级别开头，只有级别 0 的数据缓存在 localMap 中
    private fun removeDataFromMap(key: String?) {
        // Only keys whose first character is the digit 0 are removed. For example, "0170..." is
        // removed and "1170..." is kept. An empty key is skipped, and a leading '-' makes toInt
        // throw, which is caught.
        Log.d(TAG, "removeDataFromMap key=$key")
        if (!TextUtils.isEmpty(key)) {
            try {
                val firstChar = key!![0].toString() + ""
                val firstNum = firstChar.toInt()
                if (firstNum == 0) {
                    Log.d(TAG, "removeDataFromMap $key")
                    localMap.remove(key)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Stops the looper after already-queued work and clears pending messages. Nulling the
     * singleton makes the next getInstance build a fresh instance with a new thread.
     */
    @Synchronized
    fun release() {
        workThread?.quitSafely()
        handler?.removeCallbacksAndMessages(null)
        mStatisticsManager = null
    }

    /**
     * Decides whether to flush now or after uploadIntervalMs. In both branches, an existing
     * delayed flush is never pushed back; it is only replaced when a flush is forced.
     */
    private fun tryUploadStat(immediately: Boolean) {
        val isNetAvaiable: Boolean = NetWorkTool.isNetReqInterceptOn()
        Log.i(
            TAG, "tryUploadStat isNetAvaiable " + isNetAvaiable +
                    " immediately=" + immediately + ",mCurrStatisticsList.size=" + currStatisticsList.size
        )
        if (isNetAvaiable) {
            // When isNetReqInterceptOn is true, a mobile network or a forced commit flushes at
            // once. Otherwise more than 12 pending nodes flush at once, and 12 or fewer wait for
            // the interval.
            if (NetWorkTool.isMobileNetwork() || immediately) {
                handler!!.removeMessages(MSG_REMOVE_UPLOAD)
                handler.sendMessage(handler.obtainMessage(MSG_REMOVE_UPLOAD))
            } else {
                if (currStatisticsList.size > 12) {
                    handler!!.removeMessages(MSG_REMOVE_UPLOAD)
                    handler.sendMessage(handler.obtainMessage(MSG_REMOVE_UPLOAD))
                } else {
                    if (!handler!!.hasMessages(MSG_REMOVE_UPLOAD)) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_REMOVE_UPLOAD), this.uploadIntervalMs)
                    }
                }
            }
        } else {
            // When isNetReqInterceptOn is false, only the size or the immediate flag triggers an
            // instant flush. For example, 13 pending nodes flush now, while 5 schedule a delayed
            // flush unless one is already queued.
            if (currStatisticsList.size > 12 || immediately) {
                handler!!.removeMessages(MSG_REMOVE_UPLOAD)
                handler.sendMessage(handler.obtainMessage(MSG_REMOVE_UPLOAD))
            } else {
                if (!handler!!.hasMessages(MSG_REMOVE_UPLOAD)) {
                    handler.removeMessages(MSG_REMOVE_UPLOAD)
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_REMOVE_UPLOAD), this.uploadIntervalMs)
                }
            }
        }
    }

    /**
     * Turns the HTTP outcome into MSG_REPORT_SUCCESS or MSG_REPORT_ERROR on the worker thread, so
     * the reporter callbacks always run there.
     */
    private inner class UploadListener(uploadKey: String) : NetTaskListener {
        var uploadKey: String

        override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
            Log.d(TAG, "UploadError  $e key：  $uploadKey")
            reportUploadFailed()
        }

        override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, recieveLen: Long) {
            Log.i(TAG, "onConnectionRecieveData ================>上报成功")
            try {
                val jsonDataObj = JSONObject(data)
                statusCode = jsonDataObj.optInt("code")
                if (!jsonDataObj.isNull("rt")) {
                    // The server's "rt" is multiplied by 1000, and the result is kept and
                    // persisted only above 120000 ms. For example, rt=300 becomes 300000 ms, and
                    // rt=60 (60000) is ignored.
                    val newInterval = (jsonDataObj.optInt("rt") * 1000).toLong()
                    if (newInterval > 2 * 60 * 1000) {
                        uploadIntervalMs = newInterval
                        FileSizeFormatter.setUploadInterval(uploadIntervalMs)
                    }
                }
                // Any code other than 0, a parse failure or a connection error all report failure
                // for the same key.
                if (statusCode == 0) {
                    val msg: Message = handler!!.obtainMessage()
                    msg.what = MSG_REPORT_SUCCESS
                    msg.obj = uploadKey
                    handler.sendMessage(msg)
                } else {
                    reportUploadFailed()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                reportUploadFailed()
            }
        }

        fun reportUploadFailed() {
            Log.i(TAG, "================>上报失败============")
            val msg: Message = handler!!.obtainMessage()
            msg.what = MSG_REPORT_ERROR
            msg.obj = uploadKey
            handler.sendMessage(msg)
        }

        init {
            this.uploadKey = uploadKey
        }
    }

    /**
     * A POST request with a gzip-requested JSON body built from the {"rc":[...]} object that
     * reportData assembled.
     */
    class UploadStatiticsTask(listener: NetTaskListener?, jsonObject: JSONObject) :
        ReaderReportTask(listener) {
        private val event: ClickUtils? = null
        private val mJsonObject: JSONObject
        override fun getRequestMethod(): String {
            return "POST"
        }

        override fun getContentType(): String {
            return "application/json"
        }

        override fun getRequestContent(): String {
            return mJsonObject.toString()
        }

        override fun isUseQQReaderThreadPool(): Boolean {
            return true
        }

        override fun interuptNoConn(): Boolean {
            return true
        }

        override fun isRequestGzip(): Boolean {
            return true
        }

        override fun run() {
            super.run()
        }

        init {
            mJsonObject = jsonObject
            // When StatBeaconHelper has no config, mUrl is left unset and only an error is logged.
            if (StatBeaconHelper.getInstance().getConfig() != null) {
                mUrl = StatBeaconHelper.getInstance().getConfig().getServerUrl() + "common/log"
            } else {
                Log.e(TAG, "StatisticsAgent.getInstance().getConfig bug 拿不到地址")
            }
            setFailedType(1, 1)
        }
    }

    private fun uploadStatisticsDelay(jsonData: JSONObject, key: String) {
        Log.d(TAG, "uploadStatiticsDelay $key")
        // When reporting is disabled, no task runs, so neither uploadSuccess nor uploadFailed is
        // called for this key.
        if (ChannelChecker.isReportDisabled()) {
            return
        }
        val task = UploadStatiticsTask(UploadListener(key), jsonData)
        TaskScheduler.getInstance().addTask(task)
    }

    /**
     * Scans only the level-0 nodes cached in localMap and matches them on the "type" field of
     * node.other. commitTypeNode is one way such nodes get in.
     */
    fun getStatisticsByType(type: Int): List<StatisticsManager.Node> {
        Log.d(TAG, "getStatistics type = $type")
        val currentTypeList: MutableList<StatisticsManager.Node> =
            ArrayList<StatisticsManager.Node>()
        val entrySet = localMap.entries
        for ((_, value) in entrySet) {
            val tmpList = value as ArrayList<StatisticsManager.Node>
            for (i in 0 until tmpList.size) {
                val node = tmpList[i]
                if (node.other.optInt("type") == type) {
                    currentTypeList.add(node)
                }
            }
        }
        Log.d(TAG, "getStatistics currentTypelist size = " + currentTypeList.size)
        return currentTypeList
    }

    /**
     * Goes through tryCommit's default level of 1, which is below 2, so every plain commit asks
     * for an immediate flush.
     */
    fun commit(node: StatisticsManager.Node) {
        commitNode(node, false)
    }

    fun commitWithLevel(node: StatisticsManager.Node, level: Int) {
        commitNodeWithLevel(node, false, level)
    }

    private fun commitNode(node: StatisticsManager.Node, canLoseData: Boolean) {
        Log.d(TAG, "commit node :  $node")
        try {
            tryCommit(node, canLoseData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun commitNodeWithLevel(node: StatisticsManager.Node, immediately: Boolean, level: Int) {
        Log.d(TAG, "commit node :  level $level $node")
        try {
            tryCommit(node, immediately, level)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Commits at level 0 so that the type-only node is both uploaded and kept in localMap for
     * getStatisticsByType.
     */
    fun commitTypeNode(type: Int) {
        val node: StatisticsManager.Node =
            StatisticsManager.Node()
        try {
            node.other.put("type", type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        commitWithLevel(node, 0)
    }

    /**
     * Builds one flat JSON object per node. The node's lmf is written first, then statParams, then
     * other; a later source overwrites the same key, so an lm_f in other replaces node.lmf. "type"
     * defaults to 1 and "frombid" defaults to 0.
     */
    private fun buildAndSendStatistics(list: CopyOnWriteArrayList<StatisticsManager.Node>): Boolean {
        Log.d(TAG, "buildAndSendStatitics")
        var jsonObject: JSONObject = JSONObject()
        val jsonArray = JSONArray()
        try {
            for (node in list) {
                jsonObject = JSONObject()
                jsonObject.put("lm_f", node.lmf)
                Log.d(TAG, "build " + node.statParams)
                if (node.statParams != null) {
                    val keys = node.statParams.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        jsonObject.put(key, node.statParams.get(key))
                    }
                }
                if (node.other != null) {
                    val keys = node.other.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        jsonObject.put(key, node.other.get(key))
                    }
                }
                if (!jsonObject.has("type")) {
                    jsonObject.put("type", 1)
                }
                if (!jsonObject.has("frombid")) {
                    jsonObject.put("frombid", 0)
                }
                if (com.qq.reader.common.utils.DebugUtil.isDebugMode(BaseApplication.getInstance())) {
                    Log.d(TAG, "report $jsonObject")
                }
                DataReporterManager.pushData(jsonObject.toString(), fileName)
                // Each node is removed only after it has been pushed. If an exception stops the
                // loop, the remaining nodes stay in the list for the next flush.
                list.remove(node)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Runs on the caller's thread up to the Rx step. The enrichment (lm_f, extra_map) happens
     * here, and the list updates happen on an io thread.
     */
    private fun tryCommit(node: StatisticsManager.Node, immediately: Boolean, commitType: Int = 1) {
        var isCommitUploadNow = immediately
        Log.d(TAG, "tryCommit immediately $isCommitUploadNow level $commitType")
        // Levels below 2 force an immediate upload.
        if (commitType < 2) {
            isCommitUploadNow = true
        }
        // This default also covers the initial -1 when no interval has been stored.
        if (uploadIntervalMs <= 0) {
            uploadIntervalMs = (120 * 1000.toLong())
        }
        // Uses the newest queued page name as other.lm_f and the oldest as node.lmf. For example,
        // with a queue of [A, B], lm_f is B and lmf is A, and the queue is then emptied.
        synchronized(lmfQueue) {
            if (lmfQueue.size > 0) {
                try {
                    node.other.put("lm_f", lmfQueue.last)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                node.lmf = lmfQueue.first
                lmfQueue.clear()
            }
        }
        fillExtraMap(node)
        val nodeList: ArrayList<StatisticsManager.Node> = ArrayList()
        nodeList.add(node)
        // The key is the level, then the epoch millis, then the list hash. For example, level 0
        // gives "0" + millis + hash, and removeDataFromMap relies on that leading digit.
        val key = StringBuilder().append(commitType).append(System.currentTimeMillis())
            .append(nodeList.hashCode()).toString()
        Log.d(TAG, "tryCommit key $key")
        var pagename: String? = null
        pagename = try {
            node.other.optString("pagename")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val pagenameFinal = pagename
        // 只有级别 0 的数据在 io 线程中缓存，各级别都加入待上报列表
        Observable2.just("")
            .subscribeOn(IoScheduler.io())
            .map {
                // Only level 0 is cached in localMap. Every level is queued for sending and
                // recorded in lmfQueue.
                if (commitType == 0) {
                    if (nodeList.isNotEmpty()) {
                        // A clone is stored, so the map holds its own list object rather than
                        // nodeList itself.
                        localMap.put(key, nodeList.clone())
                    }
                }
                currStatisticsList.addAll(nodeList)
                try {
                    // lmfQueue is shared between threads, so every access holds its lock
                    handler?.post { synchronized(lmfQueue) { lmfQueue.add(pagenameFinal) } }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The flush decision uses the updated list size, because it runs after addAll on
                // the same io thread.
                tryUploadStat(isCommitUploadNow)
                ""
            }.subscribe()
    }

    /**
     * Channel values are copied first, and then the kv map overwrites any shared keys. The
     * activity info, the refer column id and the Beacon app version are added last. extra_map is
     * set only when something ended up in the object.
     */
    private fun fillExtraMap(node: StatisticsManager.Node) {
        val extraObj = JSONObject()
        val rdmCommonEntrySet = RdmCommonValues.getInstance().getStoredChannelValues().entries
        for ((k, v) in rdmCommonEntrySet) {
            try {
                extraObj.put(k, v)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val kvEntrySet = RdmCommonValues.getInstance().getKvMap().entries
        for ((k, v) in kvEntrySet) {
            try {
                extraObj.put(k, v)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        try {
            extraObj.put("activity_info", RdmCommonValues.getInstance().buildActivityInfo(null))
            extraObj.put("stat_params", RdmCommonValues.getInstance().getReferColumnId())
            val commonParams: BeaconPubParams? = BeaconReport.getInstance().getCommonParams(BaseApplication.getInstance())
            if (commonParams != null) {
                extraObj.put("beacon_app_version", commonParams.appVersion)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (extraObj.length() > 0) {
            node.setKV("extra_map", extraObj)
        }
    }

    @Deprecated("")
    fun addLmf(lmf: String?) {
        Log.d("test addLmf", lmf)
        handler!!.post { synchronized(lmfQueue) { lmfQueue.add(lmf) } }
    }

    @Deprecated("")
    fun clearLmf() {
        handler!!.sendMessage(handler.obtainMessage(MSG_CLEAR_LMF))
    }

    /**
     * 尽快发一个消息到后台
     */
    fun commitNow() {
        handler!!.sendEmptyMessage(MSG_COMMIT_TIME_OUT)
    }

    fun removeUploadMessage() {
        if (handler != null && handler.hasMessages(MSG_REMOVE_UPLOAD)) {
            Log.i("TPush", "remove statistic message send")
            handler.removeMessages(MSG_REMOVE_UPLOAD)
        }
    }

    /**
     * Generates overloads so Java callers can omit the level, which then defaults to 0, meaning
     * cached and flushed immediately.
     */
    @JvmOverloads
    fun statEvent(eventName: String?, extraMap: Map<String, String>?, level: Int = 0) {
        // The extra map is copied before the 500 ms delay, so later changes to the caller's map do
        // not affect the event.
        val map: HashMap<String, String>? = extraMap?.let { HashMap(it) }
        handler!!.postDelayed({
            if (eventName != null) {
                val log = ItemFactory.createEventItem(eventName, map)
                commitNodeWithLevel(log, false, level)
            }
        }, 500)
    }

    /**
     * Unlike statEvent, the caller's map is used as it is after the delay, and the commit uses
     * level 1.
     */
    fun statDateEvent(eventName: String?, extraMap: Map<String, String>?) {
        handler!!.postDelayed({
            if (eventName != null) {
                val log = ItemFactory.createDateEventItem(eventName, extraMap)
                commitNode(log, false)
            }
        }, 500)
    }

    fun initLocalMap() {
        // Reloads the cached entries of localMap, logging only the type and size that tryLoadMore
        // reports.
        localMap.tryLoadMore { type, size -> Log.d(TAG, "initLocalMapData type=$type size=$size") }
    }

    private fun initFileName() {
        processName = SysDeviceUtils.getProcessName()
        // Colons in the process name become underscores, so "com.app:push" gives
        // "statistics_com.app_push". An empty process name concatenates null, which yields
        // "statistics_null".
        fileName = "statistics_" + (if (!TextUtils.isEmpty(processName)) processName.replace(Regex(":"), "_") else null)
    }

    /**
     * Returns a separate HashMap, so callers can modify it without touching the stored channel
     * values.
     */
    fun copyConfigMap(): MutableMap<String, String> {
        val newMap: MutableMap<String, String> = HashMap()
        val srcMap = RdmCommonValues.getInstance().getStoredChannelValues()
        for ((k, v) in srcMap) {
            try {
                newMap[k] = v
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return newMap
    }

    companion object {
        private const val TAG = "StatisticsManagerInternal"
        @Volatile
        private var mStatisticsManager: StatisticsManagerInternal? = null
        const val MSG_REMOVE_UPLOAD = 10001
        const val MSG_REPORT_SUCCESS = 10003
        const val MSG_COMMIT_TIME_OUT = 10005
        const val MSG_REPORT_ERROR = 10006
        const val MSG_CLEAR_LMF = 10007
        private var processName: String = ""
        private var fileName: String = ""

        @JvmStatic
        @Synchronized
        fun getInstance(): StatisticsManagerInternal? {
            Log.d(TAG, " getInstance")
            // The method-level lock already serializes callers, and the inner check creates the
            // instance only once until release clears it.
            if (mStatisticsManager == null) {
                synchronized(StatisticsManagerInternal::class.java) {
                    if (mStatisticsManager == null) {
                        mStatisticsManager = StatisticsManagerInternal()
                    }
                }
            }
            return mStatisticsManager
        }
    }

}
