/*
 * Runs one step of a dialog flow that may show a guide dialog asking the user to turn on
 * notifications. onShow2 calls tryShowGuide, which checks settings, dialog suppression, the
 * current notification state, any dialog already showing, the activity handler, and time rules
 * stored in SettingsStore. When all of these pass, it posts creation of the dialog 200 ms later;
 * when any fails, it hands control to the next flow. Dismissing the dialog finishes the flow
 * through onCancel. Companion members hold a flag shared by all instances for a tap on the
 * settings button, and onGuideDone reports the resulting permission state and requests
 * POST_NOTIFICATIONS when needed.
 */
package com.qq.reader.common.dialogflow

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.ui.dialog.AppStateUtils
import com.qq.reader.activity.ReaderBaseActivity
import com.qq.reader.common.monitor.v1.StatEvent
import com.qq.reader.common.monitor.v1.StatEvent2
import com.qq.reader.common.utils.DeviceUtils
import com.qq.reader.common.utils.NotificationUtils
import com.qq.reader.core.utils.ActivityUtils2
import com.qq.reader.view.AlertDialogWrapper
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import app.config6.SexSelectionPrefs
import app.settings.SettingsStore
import io.reactivex.Observable

class PushGuideDialogFlow : DialogFlowManager.DialogFlow {
    /**
     * Built by createDialog and dropped by the cancel listener; a non-null dialog that is showing
     * blocks scheduling another guide.
     */
    private var dialog: Dialog? = null
    /**
     * True from scheduling until dismissal or until the activity is found finishing, so onDestroy
     * can skip dismissal during the 200 ms delay.
     */
    private var guidePending = false
    /**
     * Set when a showing is scheduled and never reset in this class, so dismissDialog acts only
     * after at least one scheduling.
     */
    private var dialogShown = false

    override fun onConfig(json: JSONObject?) {
        DialogFlowDefaults.onConfig(this, json)
    }

    override fun getShowTypeMask(): Int {
        return DialogFlowDefaults.getShowTypeMask(this)
    }

    override fun getWeight(json: JSONObject?): Int {
        return DialogFlowDefaults.getWeight(this, json)
    }

    override fun getTag(): String? = "push_guide"

    override fun onCancel() {
        DialogFlowDefaults.finishFlow(this)
    }

    override fun onDestroy() {
        DialogFlowDefaults.onDestroy(this)
        // While the guide is scheduled but not yet created, there is no dialog to dismiss.
        if (guidePending && dialog == null) return
        dismissDialog()
        if (dialog != null) {
            dialog = null
        }
    }

    override fun onShow2(flowIndex: Int, activity: ReaderBaseActivity?) {
        DialogFlowDefaults.logShow(this, flowIndex, activity)
        // False means nothing was scheduled, so the flow moves straight on; on true, the flow ends
        // later when the dismiss listener calls onCancel.
        if (!tryShowGuide(activity)) {
            onGuideSkipped(flowIndex, activity)
        }
    }

    /**
     * Returns true only when a showing was scheduled; every earlier exit leaves the stored show
     * time and the follow-up flags untouched.
     */
    fun tryShowGuide(activity: ReaderBaseActivity?): Boolean {
        if (SettingsStore.isNeedShowFreeUserRemindDialog() || AppStateUtils.shouldSuppressDialogs()) {
            return false
        }

        // Cleared first, so every early exit below leaves the stored showing flag false.
        SettingsStore.setPushDialogIsShowing(false)
        // A null result, meaning there is no activity, is not true, so it falls through to the
        // handler check.
        if (areNotificationsEnabled(activity) == true) {
            return false
        }
        if (dialog != null && dialog?.isShowing == true) {
            return false
        }
        // Without an activity handler the dialog cannot be posted, so nothing is recorded.
        if (activity?.handler == null) {
            return false
        }

        var shouldShow = false
        // Zero means no showing has been stored yet, so the first call that gets this far always
        // shows and records the current time.
        if (SettingsStore.getPushDialogShowTime() == 0L) {
            SettingsStore.setPushDialogShowTime(System.currentTimeMillis())
            shouldShow = true
        } else {
            val currentElapsed = System.currentTimeMillis() - SettingsStore.getPushDialogShowTime()
            // The threshold is 5*24*60*60*1000+1 = 432,000,001 ms. For example, a call three days
            // (259,200,000 ms) after the stored time shows nothing, while a call six days later
            // shows the first follow-up and restarts the clock.
            if (currentElapsed > 5 * 24 * 60 * 60 * 1000L + 1 && !SettingsStore.isPushDialogIsShowedAfterFiveDays()) {
                SettingsStore.setPushDialogShowTime(System.currentTimeMillis())
                SettingsStore.setPushDialogIsShowedAfterFiveDays(true)
                shouldShow = true
            } else if (currentElapsed > 5 * 24 * 60 * 60 * 1000L + 1 && !SettingsStore.isPushDialogIsShowedAfterTenDays()) {
                SettingsStore.setPushDialogShowTime(System.currentTimeMillis())
                SettingsStore.setPushDialogIsShowedAfterTenDays(true)
                shouldShow = true
            }
        }

        if (shouldShow) {
            SettingsStore.setPushDialogIsShowing(true)
            // Set before posting, so onDestroy during the delay returns without touching the
            // still-null dialog.
            guidePending = true
            activity?.let {
                // The dialog is created 200 ms later on the activity handler, while dialogShown
                // and the statistic below are recorded now, before the dialog exists.
                it.handler?.postDelayed({
                    showDialogDelayed(it)
                }, 200)
            }
            dialogShown = true
            reportDialogShown()
        }
        return shouldShow
    }

    fun reportDialogShown() {
        StatEvent2.StatEventBuilder(StatEvent.StatEventName("jingxuan"))
            .setDataType("text")
            .setDescription("push permission dialog show")
            .setPageId("204691")
            .setEventId("J_224")
            .build()
            .report()
    }

    fun onGuideSkipped(flowIndex: Int, activity: ReaderBaseActivity?) {
        DialogFlowDefaults.proceedToNext(this, flowIndex, activity)
    }

    fun showDialogDelayed(activity: ReaderBaseActivity) {
        // If the activity finished during the delay, the pending state is cleared and the flow
        // ends without building a dialog.
        if (ActivityUtils2.isActivityFinishing(activity)) {
            guidePending = false
            onCancel()
            return
        }
        dialog = createDialog(activity)
        dialog?.show()
    }

    fun dismissDialog() {
        if (dialogShown && dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun createDialog(activity: ReaderBaseActivity): Dialog? {
        // The message text is chosen by DeviceUtils.isBrandVariant().
        val messageRes = if (DeviceUtils.isBrandVariant()) {
            "“示例阅读”需要使用“通知”权限，以及时推送活动、服务相关通知"
        } else {
            "“书城”需要使用“通知”权限，以及时推送书城活动、服务相关通知"
        }

        val builder = AlertDialogWrapper.Builder(activity)
            .setTitleText("开启“通知”权限")
            .setMessage2(messageRes)
            .setCancelableFlag(false)
            .setPositiveButtonText("设置", { dialogInterface, _ ->
                dialogInterface?.dismiss()
                // Clears the showing flag, signals flagLiveData, opens the system notification
                // settings, and reports an event; it then sets the companion flag that
                // isSettingsOpened returns.
                SettingsStore.setPushDialogIsShowing(false)
                SettingsStore.flagLiveData.setValue(true)
                NotificationUtils.openNotificationSettings(activity)
                StatEvent2.StatEventBuilder(StatEvent.StatEventName("jingxuan"))
                    .setDataType("text")
                    .setDescription("click to push permission setting")
                    .setPageId("204691")
                    .setEventId("J_225")
                    .build()
                    .report()
                settingsOpened = true
            })
            .setNegativeButtonText("取消", { _, _ ->
                StatEvent2.StatEventBuilder(StatEvent.StatEventName("jingxuan"))
                    .setDataType("text")
                    .setDescription("closed push permission dialog")
                    .setPageId("204691")
                    .setEventId("J_227")
                    .build()
                    .report()
                // Like the positive button, the negative button signals flagLiveData and clears
                // the showing flag, but it does not open settings.
                SettingsStore.flagLiveData.setValue(true)
                SettingsStore.setPushDialogIsShowing(false)
            })

        val wrapper = builder.create2()
        val createdDialog = wrapper.getDialog()
        createdDialog?.setCanceledOnTouchOutside(false)
        
        // Back-press cancel reports the same event as the negative button, then clears the
        // dialog's cancel and dismiss messages and drops the reference.
        createdDialog?.setOnCancelListener { _ ->
            SettingsStore.setPushDialogIsShowing(false)
            StatEvent2.StatEventBuilder(StatEvent.StatEventName("jingxuan"))
                .setDataType("text")
                .setDescription("closed push permission dialog")
                .setPageId("204691")
                .setEventId("J_227")
                .build()
                .report()
            SettingsStore.flagLiveData.setValue(true)
            dialog?.let {
                it.setCancelMessage(null)
                it.setDismissMessage(null)
                dialog = null
            }
        }

        // Every dismissal, whether from either button or a cancel, clears guidePending and
        // finishes the flow through onCancel.
        createdDialog?.setOnDismissListener { _ ->
            guidePending = false
            onCancel()
            // When either SexSelectionPrefs flag is set, reportEvent cancels by the "quickRead"
            // tag through DialogFlowDefaults.
            if (SexSelectionPrefs.isSexGuideShown || SexSelectionPrefs.isUnknownSexSelected) {
                reportEvent("quickRead", activity)
            }
        }
        return createdDialog
    }

    fun reportEvent(eventName: String?, activity: ReaderBaseActivity?) {
        DialogFlowDefaults.cancelByTag(this, eventName, activity)
    }

    companion object {
        /**
         * Lives in the companion, so all instances share it; it is set by the positive button and
         * cleared by onGuideDone.
         */
        private var settingsOpened = false

        fun setSettingsOpened(opened: Boolean) {
            settingsOpened = opened
        }

        fun isSettingsOpened(): Boolean {
            return settingsOpened
        }

        /**
         * Returns false only on API 33 or later when POST_NOTIFICATIONS is denied and the system
         * says a rationale should be shown; below API 33, when granted, or when denied without a
         * rationale, it returns true.
         */
        fun isNotificationPermissionHandled(activity: ReaderBaseActivity?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permission = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.POST_NOTIFICATIONS)
                if (permission == PackageManager.PERMISSION_DENIED) {
                    val shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
                    return !shouldShowRational
                }
            }
            return true
        }

        /**
         * Returns null when there is no activity; callers compare the result with true, so null
         * counts as not enabled.
         */
        fun areNotificationsEnabled(activity: ReaderBaseActivity?): Boolean? {
            val manager = if (activity != null) NotificationManagerCompat.from(activity) else null
            return manager?.areNotificationsEnabled()
        }

        /**
         * Clears settingsOpened first, so a later isSettingsOpened returns false whatever happens
         * below.
         */
        fun onGuideDone(activity: ReaderBaseActivity?) {
            setSettingsOpened(false)
            if (areNotificationsEnabled(activity) == true) {
                // Re-reads the notification state on the computation scheduler and reports J_226
                // only if notifications are still enabled; errors are only logged.
                Observable.just("").observeOn(Schedulers.computation()).map { areNotificationsEnabled(activity) }.subscribe(
                    { enabled ->
                        if (enabled == true) {
                            StatEvent2.StatEventBuilder(StatEvent.StatEventName("jingxuan"))
                                .setDataType("text")
                                .setDescription("push permission opened")
                                .setPageId("204691")
                                .setEventId("J_226")
                                .build()
                                .report()
                        }
                    },
                    { throwable ->
                        Log.e("mPushDialog", "setClickOKButton()...", throwable)
                    }
                )
            }
            // Because isNotificationPermissionHandled is false only on API 33 or later, the
            // runtime request is made only on those versions.
            if (!isNotificationPermissionHandled(activity)) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    25502
                )
            }
        }
    }
}
