package app.event3

import org.json.JSONObject

data class EventItem(
    /**
     * 事件名称
     */
    val eventName: String,

    /**
     * 是否正常事件
     */
    val success: Boolean = true,


    /**
     * 自定义内容
     */
    val customContent: String = "",

    /**
     * 自定义内容值
     */
    val customNumberValue: Long = 0L,

    /**
     * 事件分类
     */
    val c1: String = "",

    /**
     * 事件分类动作
     */
    val c2: String = "",

    /**
     * 值1
     */
    val n1: Int = 0,

    /**
     * 值2
     */
    val n2: Int = 0,

    /**
     * 额外自定义参数
     */
    val params: JSONObject = JSONObject(),
    /**
     * 事件采样率
     */
    val sampleRate: Int = 100,
    // What the read-aloud SDK reports with its events: the book, chapter and voice they concern,
    // the request they belong to, a duration, and an error's code; category/action/label sort them.
    val entityId: String = "",
    val voiceId: Long = 0L,
    val traceId: String = "",
    val requestId: String = "",
    val duration: Int = 0,
    val tid: Int = 0,
    val extInfo: JSONObject = JSONObject(),
    val priority: Int = 0,
    val reportState: Boolean = false,
    val category: String = "",
    val action: Long = 0L,
    val label: JSONObject = JSONObject(),
    val reportType: Int = 0,
    val bid: String = "",
    val chapterId: String = "",
    val errorCode: Int = 0,
    val errorSubCode: Int = 0
) {
    /**
     * Lists each field by hand, so a new property must be added here or it won't appear in logs.
     */
    override fun toString(): String {
        return "EventItem(eventName=$eventName, success=$success, customContent=$customContent, customNumberValue=$customNumberValue, c1=$c1, c2=$c2, n1=$n1, n2=$n2, params=$params, sampleRate=$sampleRate, " +
                "entityId=$entityId, voiceId=$voiceId, traceId=$traceId, requestId=$requestId, duration=$duration, tid=$tid, extInfo=$extInfo, priority=$priority, reportState=$reportState, " +
                "category=$category, action=$action, label=$label, reportType=$reportType, bid=$bid, chapterId=$chapterId, errorCode=$errorCode, errorSubCode=$errorSubCode)"
    }
}
