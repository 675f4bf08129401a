/*
 * Binds each coupon entry to a list row and reports an exposure event on every bind. Kind 101 is
 * drawn as a book coupon. Every other kind is drawn as a cash discount, with amounts stored in
 * hundredths of a yuan. The use button either shows a toast when the entry has no deep link, or
 * records the source, reports a click and opens the link. Both paths then invoke the callback,
 * which the owning dialog uses to dismiss itself.
 */
package com.qq.reader.pay.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import app.ad.route.UrlRouter
import app.config5.ThreadLocalHolder
import app.listener2.ClickListener

import com.qq.reader.common.monitor.v1.ClickEvent
import com.qq.reader.common.monitor.v1.ExposureEvent
import com.qq.reader.core.utils.ActivityUtils2
import com.qq.reader.core.utils.CommonUtils
import com.qq.reader.core.utils.ToastUtil
import com.qq.reader.pay.R
import com.qq.reader.pay.response.CouponDetail
import com.qq.reader.widget.ReaderTextView
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter
import com.qq.reader.widget.recyclerview.base.BaseViewHolder

class CouponAdapter(
    var activity: FragmentActivity?,
    layoutResId: Int,
    var iCouponCallBack: ClickListener
) : BaseQuickAdapter<CouponDetail, BaseViewHolder>(layoutResId) {
    /**
     * Written into ThreadLocalHolder before each deep-link navigation from this adapter.
     */
    val sourceId = "15"

    override fun convert(holder: BaseViewHolder, position: Int) {
        val llContainer = holder.getView<RelativeLayout>(R.id.j)
        val tvAmountBook = holder.getView<ReaderTextView>(R.id.o)
        val llYuanContainer = holder.getView<LinearLayout>(R.id.i)
        val tvAmountYuan = holder.getView<ReaderTextView>(R.id.p)
        val tvTip = holder.getView<ReaderTextView>(R.id.l)
        val tvCouponValue = holder.getView<ReaderTextView>(R.id.n)
        val tvDate = holder.getView<ReaderTextView>(R.id.m)
        val btnUse = holder.getView<Button>(R.id.e)
        // A null entry leaves the recycled row showing whatever it was last bound to.
        val couponDetail = mData[position] ?: return
        // Book coupons show the raw value as a count next to a fixed label. The yuan container is
        // hidden and the background is swapped.
        if (couponDetail.kind == 101) {
            tvAmountBook.visibility = View.VISIBLE
            tvAmountBook.text = "" + couponDetail.value
            tvTip.text = "书券"
            tvTip.visibility = View.VISIBLE
            llYuanContainer.visibility = View.GONE
            llContainer.setBackgroundResource(R.drawable.b)
        } else {
            tvAmountBook.visibility = View.GONE
            llYuanContainer.visibility = View.VISIBLE
            // The threshold is divided by 100.0 before formatting, so gear 3000 is shown as a 30
            // yuan minimum.
            tvTip.text = "满" + CommonUtils.formatDouble(couponDetail.gear / 100.0) + "元可用"
            // Integer division truncates: value 550 is displayed as 5, not 5.5.
            tvAmountYuan.text = (couponDetail.value / 100).toString()
            llContainer.setBackgroundResource(R.drawable.a)
        }
        tvDate.text = "有效期至" + couponDetail.endDate
        // The same threshold conversion is reused for the summary line. For kind 101 it becomes
        // e.g. "充30元送500书券".
        val gear = CommonUtils.formatDouble(couponDetail.gear / 100.0)
        if (couponDetail.kind == 101) {
            tvCouponValue.text = "充" + gear + "元送" + couponDetail.value + "书券"
        } else {
            tvCouponValue.text = "充值满" + gear + "元减" + couponDetail.value / 100 + "元"
        }
        // The listener captures this bind's entry and position, so a click reports the data the
        // row was last bound with.
        btnUse.setOnClickListener { view ->
            if (ActivityUtils2.isActivityInvalid(activity)) {
                return@setOnClickListener
            }
            val dpLink = couponDetail.itemDplink
            // With no deep link, the user gets a toast and the callback still fires, so the dialog
            // closes as on a successful use.
            if (TextUtils.isEmpty(dpLink)) {
                ToastUtil.showToast(activity, R.string.b)
                if (iCouponCallBack != null) {
                    iCouponCallBack!!.onClick()
                }
                return@setOnClickListener
            }
            // The source is set before the click report and the navigation that follow.
            ThreadLocalHolder.setSource(sourceId)
            ClickEvent.Builder("BookHome")
                .setTarget("Uses").setModule("CouponNotice").setItemId(couponDetail.unique)
                .setPosition(position).build().report()
            UrlRouter.openUrl(activity, dpLink)
            if (iCouponCallBack != null) {
                iCouponCallBack!!.onClick()
            }
        }
        // The exposure event is reported on every bind, so a row that is scrolled out and back in
        // reports again.
        ExposureEvent.Builder("BookHome")
            .setTarget("Coupon").setModule("CouponNotice")
            .setItemId(couponDetail.unique)
            .setPosition(position)
            .build().report()
    }
}
