/*
 * Fills network-monitor data with shared identifiers and hands it to the reporter, but only while
 * a stored flag is on. Callers get the one shared instance from getInstance, assign source, uid,
 * curVersion and channelId, then call doReport. An empty field leaves the matching value in the
 * data as it was.
 */
package app.netmonitor

import android.text.TextUtils
import com.ixlefen.cooperate.reader.free.netmonitor.bean.NetData
import kv.config.MmkvConfigStore
import app.util.io.LogSwitch
import report.NetMonitorReporter

class NetMonitorManager {

    var source = ""
    var uid = ""
    var sdkVersion = ""

    var curVersion = ""

    var channelId = ""

    /**
     * 上报开关打开时，补全数据后上报
     */
    fun doReport(data: NetData) {
        // The flag is read again on every call, so a changed stored value applies to the next
        // report.
        var isReport = MmkvConfigStore.getBoolean2("isReport")
        LogSwitch.log("NetMonitorManager", "doReport isReport = $isReport")
        if (isReport) {
            if (!TextUtils.isEmpty(source)) {
                data.mSource = source
            }

            if (!TextUtils.isEmpty(curVersion)) {
                data.mCurVersion = curVersion
            }

            if (!TextUtils.isEmpty(channelId)) {
                data.mChannelId = channelId
            }

            if (!TextUtils.isEmpty(uid)) {
                data.mUId = uid
            }

            NetMonitorReporter.getInstance().doNetMonitorReport(data)
        }
    }

    /**
     * The JVM creates this holder on first access, so the single instance is built lazily and only
     * once.
     */
    private object InstanceHolder {
        val managerInstance = NetMonitorManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): NetMonitorManager {
            return InstanceHolder.managerInstance
        }
    }

}
