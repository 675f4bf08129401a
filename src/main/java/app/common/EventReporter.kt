/*
 * Static, Java-callable entry point for sampled events with optional JSON payloads.
 */
package app.common

import org.json.JSONObject

object EventReporter {
    // 事件上报未启用，调用直接忽略
    @JvmStatic
    fun reportEvent(eventName: String, data: JSONObject?, samplesRate: Int) {
    }
}
