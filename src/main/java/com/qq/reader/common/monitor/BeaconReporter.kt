/*
 * Builds and sends analytics events through one BeaconHelper held in a process-wide object.
 * createHelper must run before init and before any report, because both dereference beaconHelper
 * with !!. Every report goes through reportEventFull. It adds device identifiers, login account
 * ids, app version, time, stored channel values and custom kvs from RdmCommonValues to the
 * caller's map, then hands the map to report2. The public wrappers only fix isOk, elapse, size and
 * the net-check and realtime flags. updateDailyDate separately compares today's date with the last
 * stored report date.
 */
package com.qq.reader.common.monitor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.qq.reader.common.login.LoginService
import com.qq.reader.common.utils.AppVersion
import com.qq.reader.common.utils.CommonConfig
import com.qq.reader.common.utils.CommonUtility
import com.qq.reader.common.utils.DateUtil
import com.qq.reader.core.BaseApplication
import com.qq.reader.core.utils.NetworkInterceptUtils
import com.qq.reader.core.utils.SysDeviceUtils
import com.tencent.mars.xlog.Log
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlin.jvm.JvmStatic
import signing.HexDigest
import router.Router

object BeaconReporter {

    /**
     * Null until createHelper runs. The getters below then return null, while init and
     * reportEventFull depend on it being set.
     */
    var beaconHelper: BeaconHelper? = null

    /**
     * Read once on the first report and reused for every later event.
     */
    private var cachedPackageName: String? = null

    @JvmStatic
    fun init(context: Context, config: BeaconConfig2?, initCallback: BeaconHelper.InitCallback?) {
        // Hands the application context, not the caller's context, to the helper.
        beaconHelper!!.initBeacon2(context.applicationContext, config, initCallback)
    }

    @JvmStatic
    fun createHelper(applicationCxt: Context?) {
        beaconHelper = BeaconHelper(applicationCxt)
    }

    fun setUid(uid: String) {
        // Stores the uid statically on BeaconHelper, and only if a helper already exists also lets
        // it check its app key against that uid.
        BeaconHelper.setQq(uid)
        beaconHelper?.checkAppKey(uid)
    }

    /**
     * @param eventName     事件名称
     * @param isOk          事件结果
     * @param elapse        事件耗时
     * @param size          返回结果大小
     * @param extraParams   其它一些参数
     * @param needCheckNet  为 true 时仅在 NetworkInterceptUtils.isNetReqInterceptOn() 为 true 时上报
     * @param isRealTime    是否实时上报
     */
    @Synchronized
    @JvmStatic
    fun reportEventFull(
        eventName: String?,
        isOk: Boolean,
        elapse: Long,
        size: Long,
        extraParams: MutableMap<String, String?>?,
        needCheckNet: Boolean,
        isRealTime: Boolean
    ) {
        // The method is synchronized, so concurrent reports build their maps one at a time. Any
        // throwable here, such as an unset helper or a failing service lookup, is logged and the
        // event is dropped.
        try {
            if (cachedPackageName == null) {
                cachedPackageName = BaseApplication.getInstance().applicationInfo.packageName
            }

            // A map passed by the caller is filled in place, so the caller sees all the added keys
            // afterwards.
            val extraMap: MutableMap<String, String?> = extraParams ?: HashMap()

            // With needCheckNet true the event is skipped unless request interception is on. This
            // check runs before any key is added.
            if (needCheckNet && !NetworkInterceptUtils.isNetReqInterceptOn()) return

            // The manufacturer is attached only when the app's package name equals this one value.
            if (cachedPackageName != null && cachedPackageName == "com.heytap.book") {
                extraMap["manufacturer"] = BeaconHelperBase.manufacturer
            }
            // On Q and above the device id goes under the oaid key even when it is empty. Below Q
            // it is sent as imei plus its MD5 hex, and only when it is non-empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                extraMap[BeaconHelper.oaidKey] = BeaconConfig2.deviceId
            } else {
                if (!TextUtils.isEmpty(BeaconConfig2.deviceId)) {
                    extraMap["imei"] = BeaconConfig2.deviceId
                    extraMap.put(BeaconHelper.imeiMd5Key, HexDigest.md5Hex(BeaconConfig2.deviceId))
                }
            }

            extraMap[BeaconHelper.elapseKey] = elapse.toString()
            extraMap[BeaconHelper.qimei16Key] = beaconHelper!!.qimei16
            extraMap[BeaconHelper.qimei36Key] = beaconHelper!!.qimei36

            // Account, mobile and device ids are added only when a user is logged in.
            val loginUser = Router.getInstance().getService(LoginService::class.java).loginUser
            if (loginUser != null) {
                extraMap[BeaconHelper.accountIdKey] = loginUser.getAccountId2()
                extraMap[BeaconHelper.mobileIdKey] = loginUser.getMobileId2()
                extraMap[BeaconHelper.deviceIdKey] = loginUser.getDeviceId3()
            }
            extraMap[BeaconHelper.guidKey] = BeaconConfig2.guid
            extraMap[BeaconHelper.launchAppVersionKey] = AppVersion.getVersionName()

            val curTime = System.currentTimeMillis()
            // The same instant is sent twice: once formatted, and once as raw milliseconds under
            // dis.
            extraMap[BeaconHelper.launchAppTimeKey] = DateUtil.formatTime(curTime)
            extraMap["dis"] = curTime.toString()

            // 渠道信息与自定义 kv 直接合并到上报参数
            extraMap.putAll(RdmCommonValues.getInstance().getStoredChannelValues())
            // Custom kvs are merged after the channel values, so a custom kv replaces a channel
            // value or a caller value with the same key.
            extraMap.putAll(RdmCommonValues.getInstance().getKvMap())
            // An empty string counts as missing here too. If referColumnId is unset, the key ends
            // up null.
            if (TextUtils.isEmpty(extraMap[BeaconHelper.statParamsKey])) {
                // 未传入时取 referColumnId
                extraMap[BeaconHelper.statParamsKey] = RdmCommonValues.getInstance().getReferColumnId()
            }
            // 活动信息
            extraMap[BeaconHelper.activityInfoKey] = RdmCommonValues.getInstance().buildActivityInfo(extraMap)
            // 进程名
            extraMap[BeaconHelper.processNameKey] = SysDeviceUtils.getProcessName()

            // adMode is sent only when it is positive.
            if (BeaconConfig2.adMode > 0) {
                extraMap[BeaconHelper.adModeKey] = BeaconConfig2.adMode.toString()
            }

            extraMap.put(BeaconHelper.appFlagKey, CommonUtility.getAppFlag())
            extraMap[BeaconHelper.turnPageModeKey] = CommonConfig.getAnimMode().toString()

            beaconHelper!!.report2(eventName, isOk, extraMap, isRealTime)
        } catch (e: Throwable) {
            Log.e("RDMInternal", "onUserAction error : $e")
        }
    }

    /*
     * 检查埋点工具类是否需要更新上报日期
     */
    @JvmStatic
    fun updateDailyDate(context: Context?): Boolean {
        // Returns true only when today's local yyyy-MM-dd string differs from the stored one, and
        // stores today at that point. Further calls on the same day therefore return false.
        var updated = false
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val today = sdf.format(System.currentTimeMillis())
        if (today != BeaconConfig2.getLastReportDate(context)) {
            updated = true
            BeaconConfig2.setLastReportDate(context, today)
        }
        return updated
    }

    /**
     * Returns null before createHelper has run.
     */
    @JvmStatic
    fun getStatusLiveData(): LiveData<Boolean>? = beaconHelper?.initLiveData

    @JvmStatic
    fun getFirstId(): String? = beaconHelper?.qimei16

    @JvmStatic
    fun getSecondId(): String? = beaconHelper?.qimei36

    @JvmStatic
    fun reportEvent(eventName: String?, isOk: Boolean, elapse: Long, size: Long, extraParams: MutableMap<String, String?>?) {
        // Plain report: no network check and not realtime.
        reportEventFull(eventName, isOk, elapse, size, extraParams, false, false)
    }

    @JvmStatic
    fun reportEventWithExtra(eventName: String?, extraParams: MutableMap<String, String?>?) {
        // Reports success with elapse and size set to zero.
        reportEventFull(eventName, true, 0L, 0L, extraParams, false, false)
    }

    @JvmStatic
    fun reportRealTimeEvent(eventName: String?, extraParams: MutableMap<String, String?>?, isRealTime :Boolean) {
        // Same as reportEventWithExtra, except that the caller chooses whether the event is
        // realtime.
        reportEventFull(eventName, true, 0L, 0L, extraParams, false, isRealTime)
    }

}
