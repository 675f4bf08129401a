/*
 * Shows a coupon pop-up built by CouponDialogBuilder and filled from a CouponPopWindowBody passed
 * through the fragment arguments. onCreateDialog reads the body and builds the dialog. initViews
 * then looks up the views, attaches handlers and the adapter, and calls updateContent.
 * updateContent loads the background image and hands at most three coupons to the adapter. The
 * confirm button opens the body's deep link. The close button and the adapter's callback dismiss
 * the dialog, and pop-up, click and exposure events are reported along the way.
 */
package com.qq.reader.pay.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ad.route.UrlRouter
import app.listener2.ClickListener

import com.qq.reader.common.monitor.v1.ClickEvent
import com.qq.reader.common.monitor.v1.ExposureEvent
import com.qq.reader.common.utils.DisplayUtils
import com.qq.reader.common.utils.ImageLoader2
import com.qq.reader.pay.R
import com.qq.reader.pay.adapter.CouponAdapter
import com.qq.reader.pay.response.CouponDetail
import com.qq.reader.pay.response.CouponPopWindowBody

import popup.CouponDialogBuilder

class CouponDialogFragment : DialogFragment() {
    private var dialog: Dialog? = null
    var confirmButton: Button? = null
    var bgImage: ImageView? = null
    var recyclerView: RecyclerView? = null
    var couponBody: CouponPopWindowBody? = null
    var adapter: CouponAdapter? = null
    var closeButton: ImageView? = null
    /**
     * Replaced by a copy of the body's list in updateContent. Only the first three entries ever
     * reach the adapter.
     */
    var couponList = ArrayList<CouponDetail>(3)

    private fun createDialog(): Dialog {
        // Requires the fragment's context to be an Activity; any other context makes the cast
        // throw.
        val activity: Activity = getContext() as Activity
        return CouponDialogBuilder(activity).create()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments != null) {
            // When the key is absent, couponBody stays null and updateContent returns early,
            // leaving the dialog without image or coupons.
            if (arguments!!.get("KEY_COUPON_BODY") != null) {
                couponBody =
                    arguments!!.get("KEY_COUPON_BODY") as CouponPopWindowBody
            }
        }
        // The dialog must exist before initViews runs, because initViews returns immediately when
        // dialog is null.
        dialog = createDialog()
        initViews()
        ExposureEvent.Builder("BookHome")
            .setTarget("pop").setModule("CouponNotice").build().report()
        return dialog!!
    }

    private fun initViews() {
        if (dialog == null) {
            return
        }
        // A missing confirm view is tolerated through the nullable cast. The close, background and
        // list views below use non-null casts and throw if absent.
        confirmButton = dialog?.findViewById<View>(R.id.d) as Button?
        confirmButton?.setOnClickListener { view ->
            if (couponBody != null) {
                // With an empty deep link, the confirm button does nothing and the dialog stays
                // open.
                if (!TextUtils.isEmpty(couponBody!!.dpLink)) {
                    ClickEvent.Builder("BookHome")
                        .setTarget("Dplink").setModule("CouponNotice").build().report()
                    UrlRouter.openUrl(activity, couponBody!!.dpLink)
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                }
            }
        }
        closeButton = dialog?.findViewById<View>(R.id.h) as ImageView
        closeButton!!.setOnClickListener { view ->
            if (dialog != null) {
                dialog!!.dismiss()
            }
            ClickEvent.Builder("BookHome")
                .setTarget("close").setModule("CouponNotice").build()
                .report()
        }
        bgImage = dialog?.findViewById<View>(R.id.g) as ImageView
        recyclerView = dialog?.findViewById<View>(R.id.k) as RecyclerView
        recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // The first row gets no top gap and every later row gets 12dp, so spacing appears
                // only between rows.
                if (itemPosition == 0) {
                    outRect.top = DisplayUtils.dpToPx(context, 0f)
                } else {
                    outRect.top = DisplayUtils.dpToPx(context, 12f)
                }
            }
        })
        // Whatever the use button does in a row, this callback closes the whole dialog.
        adapter = CouponAdapter(
            activity,
            R.layout.b,
            object : ClickListener {
                override fun onClick() {
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                }
            })
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // This must run after the adapter is attached, since updateContent checks both
        // recyclerView.adapter and adapter before binding.
        updateContent()
    }

    private fun updateContent() {
        if (couponBody == null) {
            return
        }
        if (!TextUtils.isEmpty(couponBody!!.bgImgUrl)) {
            ImageLoader2.loadImage(
                context,
                couponBody!!.bgImgUrl,
                bgImage,
                ImageLoader2.getDefaultOptions()
            )
        }
        if (recyclerView != null && recyclerView!!.adapter != null && adapter != null) {
            // A null coupon list in the body leaves the adapter empty. Only the background image
            // will have been loaded.
            val bodyList = couponBody!!.couponList ?: return
            couponList = ArrayList(bodyList)
            if (couponList != null && !couponList!!.isEmpty()) {
                // With five coupons, indices 0 to 2 are copied into a new list, so the adapter
                // does not hold a view backed by couponList.
                if (couponList!!.size > 3) {
                    val subList = ArrayList(couponList!!.subList(0, 3))
                    adapter!!.setNewData(subList)
                } else {
                    adapter!!.setNewData(couponList)
                }
            }
        }
    }

    companion object {
        /**
         * Stores the body under the same key that onCreateDialog reads back.
         */
        fun newInstance(couponPopWindowBody: CouponPopWindowBody): CouponDialogFragment? {
            val fragment = CouponDialogFragment()
            val args = Bundle()
            args.putSerializable("KEY_COUPON_BODY", couponPopWindowBody)
            fragment.setArguments(args)
            return fragment
        }
    }
}
