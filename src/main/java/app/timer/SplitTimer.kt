/*
 * Records labelled checkpoints against SystemClock.elapsedRealtime and formats the gaps between
 * them. The constructor calls configure, which stores the labels and calls reset to create or
 * clear two parallel lists. addSplit then appends a time and a label at the same index, and report
 * or totalElapsed read them back. Every public method locks on the instance. addSplit, reset,
 * report and totalElapsed return early once stopped is true.
 */
package app.timer

import android.os.SystemClock

class SplitTimer(
    /**
     * 日志输出的tag
     */
    tag : String?,

    /***
     * 计时器的标签
     */
    label : String?,
) {

    /**
     * Parallel lists: index i of splitTimes pairs with index i of splitLabels, and the two are
     * only appended to or cleared together.
     */
    private var splitTimes : ArrayList<Long>? = null
    private var splitLabels : ArrayList<String?>? = null

    private var tag: String? = null
    private var label: String? = null

    /***
     * tag: 配置日志的tag标签
     * label: 配置计时的标签
     */
    init {
        // The init block must stay below these declarations. Property initializers run in order,
        // so their = null would otherwise wipe what configure sets up.
        configure(tag, label)
    }

    /**
     * 是否已停止
     */
    private var stopped: Boolean = false

    /***
     * 调用reset()返回后生效
     * @param tag tag
     * @param label label
     */
    @Synchronized
    fun configure(tag: String?, label: String?) {
        this.tag = tag
        this.label = label
        reset()
    }

    /***
     * 添加一个计时点
     * @param label 计时点的标签，调用report结果中生效
     */
    @Synchronized
    fun addSplit(label: String?) {
        if (stopped) {
            return
        }
        // elapsedRealtime is monotonic and includes deep sleep, so the gaps stay valid across
        // wall-clock changes.
        val currentTime = SystemClock.elapsedRealtime()
        splitTimes!!.add(currentTime)
        splitLabels!!.add(label)
    }

    /***
     * 增加过重置操作，舍弃已经计时好的数据
     */
    @Synchronized
    fun reset() {
        if (stopped) {
            return
        }
        // The first call allocates both lists; later calls clear them in place.
        if (splitTimes == null) {
            splitTimes = ArrayList<Long>()
            splitLabels = ArrayList<String?>()
        } else {
            splitTimes!!.clear()
            splitLabels!!.clear()
        }
    }

    /***
     * 汇报检查点之间的时间
     * @return 返回每个计时点的时间
     */
    @Synchronized
    fun report(): String {
        if (stopped) {
            return ""
        }
        val times: MutableList<Long>? = splitTimes
        val labels: MutableList<String?>? = splitLabels
        if (times == null || times.isEmpty()) {
            return ""
        }
        val report = StringBuilder()
        // With splits at 100, 150 and 400 ms labelled a, b and c, the output is begin a, then 50
        // ms b, then 250 ms c, and finally end c with 300 ms.
        report.append("$label: begin ${labels!![0]}\n")
        var prev :Long = times[0]
        for (i in 1 until times.size) {
            val cur = times[i]
            report.append("$label:      ${cur - prev} ms, ${labels!![i]}\n")
            prev = cur;
        }
        report.append("$label: end  ${labels!!.last()}, ${prev - times[0]} ms\n")
        return report.toString()
    }

    /***
     * @return 返回出去所有计时点时间
     */
    @Synchronized
    fun totalElapsed(): Long {
        if (stopped) {
            return 0
        }
        val times: MutableList<Long>? = splitTimes
        // Returns the last time minus the first, for example 400 - 100 = 300. A single split, or
        // none, gives 0.
        val end = times?.firstOrNull() ?: 0
        val start = times?.lastOrNull() ?: 0
        return start - end
    }

}
