/*
 * Presents a bottom-sheet notice with a confirm button and a close text. createDialog inflates the
 * content and locks the sheet so it cannot be dragged, pulled up, cancelled or closed by touching
 * outside. onCreateDialog wires confirm to dismiss and open a fixed native page, and close to
 * dismiss only. Each action reports a click event.
 */
package com.qq.reader.pay.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.ad.route.UrlRouter

import com.qq.reader.common.monitor.v1.ClickEvent
import com.qq.reader.common.utils.ChannelChecker
import com.qq.reader.pay.R
import com.qq.reader.view.ReaderBottomSheetDialog

class PayNoticeDialog : DialogFragment() {
    private var dialog: Dialog? = null
    var confirmButton: Button? = null
    var closeText: TextView? = null
    private var context: Context? = null

    private fun createDialog(): ReaderBottomSheetDialog {
        val topContainerView: View = LayoutInflater.from(getContext())
            .inflate(R.layout.c, null)
        val dialog = ReaderBottomSheetDialog(
            getContext()!!,
            R.style.a
        )
        // Because dragging, back cancellation and outside touches are all disabled, the two views
        // wired in onCreateDialog are the user's way to close the sheet.
        dialog.behavior.setDraggable(false)
        dialog.setCanPullUp(false)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(topContainerView)
        // INVISIBLE hides the drag handle but keeps its layout space.
        dialog.dragableLinearLayout.dragView.visibility = View.INVISIBLE
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context = getContext()
        dialog = createDialog()
        // The non-null cast throws if the inflated layout lacks this view.
        confirmButton = dialog?.findViewById<View>(R.id.c) as Button
        confirmButton?.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
            // The dialog is dismissed before navigating. The target URL is the channel scheme plus
            // a fixed path with fixed query values, not data from arguments.
            UrlRouter.openUrl(
                activity,
                ChannelChecker.getUniteScheme() + "nativepage/jalteza/index?from=15&ywAmount=1400"
            )
            ClickEvent.Builder("BookHome")
                .setTarget("again").setModule("VipContract").build()
                .report()
        }
        closeText = dialog?.findViewById<View>(R.id.a) as TextView
        closeText?.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
            ClickEvent.Builder("BookHome")
                .setTarget("close").setModule("VipContract").build()
                .report()
        }
        return dialog!!
    }

    companion object {
        /**
         * The arguments bundle is empty, and nothing in this class reads arguments.
         */
        fun newInstance(): PayNoticeDialog? {
            val dialog = PayNoticeDialog()
            val args = Bundle()
            dialog.setArguments(args)
            return dialog
        }
    }
}
