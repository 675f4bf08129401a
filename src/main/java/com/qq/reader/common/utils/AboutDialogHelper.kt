/*
 * Shows a bottom sheet filled with account, login, device, memory-monitor flag, startup time and
 * server details, and keeps the most recently created sheet in a singleton field. showFromView
 * only forwards to showDialog, which inflates and fills the layout, dismisses any sheet still
 * showing and then creates and stores the new one. The close icon and the sheet's dismiss listener
 * both lead back to clearing that field.
 */
package com.qq.reader.common.utils

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.ProfileServiceImpl
import com.qq.reader.ServiceLocator
import com.qq.reader.core.utils.SysDeviceUtils
import com.qq.reader.koom.KoomService
import com.qq.reader.profilemodule.R
import app.account.AccountManager

/**
 * 关于信息弹窗帮助类
 */
object AboutDialogHelper {

    // 关于弹窗
    private var dialog: BottomSheetDialog? = null

    /**
     * 从触发按钮的点击事件调用此方法
     * @param view 触发关于弹窗的按钮 View
     * @return 始终返回 true
     */
    fun showFromView(view: View): Boolean {
        showDialog(view.context)
        return true
    }

    /**
     * 显示 BottomSheetDialog 类型的关于弹窗
     */
    fun showDialog(context: Context) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.p, null)
        dialogView.findViewById<TextView>(R.id.Y0).text = AccountManager.currentUser().getAccountName()
        dialogView.findViewById<TextView>(R.id.e3).text = CommonUtility.getLoginUserName()
        dialogView.findViewById<TextView>(R.id.d3).text = CommonUtility.getLoginInfo()
        dialogView.findViewById<TextView>(R.id.p2).text = SysDeviceUtils.deviceId
        // The service's boolean is shown as the text "true" or "false".
        dialogView.findViewById<TextView>(R.id.I1).text =
            ServiceLocator.getService(KoomService::class.java).isEnable().toString()
        dialogView.findViewById<TextView>(R.id.F3).text = ProfileServiceImpl.startupTime
        dialogView.findViewById<TextView>(R.id.m4).text = CommonUtility.getServerInfo()
        // The close icon goes through dismissDialog so the stored reference is cleared along with
        // the sheet.
        dialogView.findViewById<ImageView>(R.id.v1).setOnClickListener(::onCloseClick)
        // An older sheet still on screen is dismissed before the field is overwritten, so two
        // sheets never stack.
        dismissDialog()
        dialog = BottomSheetDialog(context).apply {
            setContentView(dialogView)
            show()
            setCancelable(true)
            // Covers dismissals that skip dismissDialog, such as a swipe down or a tap outside, so
            // the field does not keep a dead dialog.
            setOnDismissListener(::onDismiss)
        }
    }

    fun dismissDialog() {
        // Does nothing if no sheet is showing; the field is nulled only after a real dismiss.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun onCloseClick(view: View) {
        dismissDialog()
    }

    private fun onDismiss(di: DialogInterface) {
        // The identity check stops a late dismiss callback from an older sheet, replaced in
        // showDialog, from clearing the reference to the newer one.
        if (di === dialog) {
            dialog = null
        }
    }
}
