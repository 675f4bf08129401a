/*
 * Shows a privacy-consent dialog that cannot be dismissed by back or outside touches, whose body
 * text contains one tappable policy link. The init block inflates the content view, builds the
 * linked text and wires both buttons before the dialog is created, so a caller only needs to call
 * showDialog. Agreeing may first wait for the activity's privacy-permission request, then records
 * consent, broadcasts it on the local broadcast manager and calls AgreementListener.onAgree.
 * Declining dismisses the dialog and calls onCancel. Each outcome reports a tracking event.
 */
package com.qq.reader.privacy

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.qq.reader.activity.ReaderBaseActivity
import com.qq.reader.baseui.R
import com.qq.reader.common.monitor.v1.ClickEvent
import com.qq.reader.common.monitor.v1.ExposureEvent
import com.qq.reader.common.utils.ChannelChecker
import com.qq.reader.common.utils.DeviceUtils
import com.qq.reader.core.BaseApplication
import app.ad.route.ReaderJumpUtil
import privacy.PrivacyHttpUtils
import com.qq.reader.utils.getColor
import com.qq.reader.utils.getString
import com.qq.reader.view.AlertDialogWrapper
import com.qq.reader.view.DialogWrapper

class PrivacyPolicyDialog(ctx: Context, clickListener: AgreementListener) {
    /**
     * Used by the dialog builder and the link span; onPositiveClick checks whether it is a
     * ReaderBaseActivity.
     */
    var context: Context? = ctx
    val dialog: DialogWrapper
    var view: View

    companion object {
        private const val REQ_CODE = 202210
        private const val AGREE_PRIVACY_INTENT_ACTION = "AGREE_PRIVACY_INTENT_ACTION"

        /**
         * Consent waits for a permission request only when the context is a ReaderBaseActivity
         * with a non-empty privacy permission list; every other case goes straight to onAgreed.
         */
        private fun onPositiveClick(outerThis: PrivacyPolicyDialog, clickListener: AgreementListener, dialog: DialogInterface, which: Int) {
            val mContext = outerThis.context
            if (mContext is ReaderBaseActivity) {
                val basedActivity = mContext as ReaderBaseActivity
                if (basedActivity.getPrivacyPermissions().isNotEmpty()) {
                    basedActivity.requestPrivacyPermissions(
                        basedActivity.getPrivacyPermissions(),
                        REQ_CODE,
                        object : ReaderBaseActivity.PrivacyPermissionCallback {
                            // grantResults is not checked, so agreement goes ahead whether or not
                            // the permissions were granted.
                            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
                                outerThis.onAgreed(dialog, clickListener)
                            }

                            // On cancel, nothing here dismisses the dialog or calls the listener.
                            override fun onRequestCanceled() {
                            }
                        })
                } else {
                    outerThis.onAgreed(dialog, clickListener)
                }
            } else {
                outerThis.onAgreed(dialog, clickListener)
            }
        }

        /**
         * Dismisses before notifying the listener, then reports the cancel click.
         */
        private fun onNegativeClick(clickListener: AgreementListener, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            clickListener.onCancel()
            ClickEvent.Builder("Appstart")
                .setEventId("Appstart_cancel_Privacystatement_clicked")
                .setAction("cancel")
                .setModule("Privacystatement")
                .build()
                .report()
        }
    }

    /**
     * Consent state is written before the broadcast and the listener call, so receivers and
     * onAgree see it already set. Receivers must register for the same literal action string on
     * the application's LocalBroadcastManager, because the constant is private.
     */
    fun onAgreed(dialog: DialogInterface, clickListener: AgreementListener) {
        PrivacyConfig.setPrivacyVisitor(false)
        PrivacyHttpUtils.initPrivacyState()
        PrivacyConfig.protocolAgreed = true
        val intent = Intent(AGREE_PRIVACY_INTENT_ACTION)
        intent.putExtra("agree", true)
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent)

        dialog.dismiss()
        clickListener.onAgree()

        ClickEvent.Builder("Appstart")
            .setEventId("Appstart_agree_Privacystatement_clicked")
            .setAction("agree")
            .setModule("Privacystatement")
            .build()
            .report()
    }

    /**
     * The view and its text must exist before the dialog is built, because the view becomes the
     * dialog content.
     */
    init {
        val inflater = LayoutInflater.from(ctx)
        view = inflater.inflate(R.layout.privacy_policy_dialog_content, null)
        // Throws if the layout has no privacy_policy_text view.
        val policyTextView = view.findViewById<TextView>(R.id.privacy_policy_text)!!
        policyTextView.text = buildPolicyText()
        policyTextView.highlightColor = getColor(R.color.privacy_policy_highlight)
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        policyTextView.movementMethod = LinkMovementMethod.getInstance()
        // Cancelable is off and touch-outside cancel is off, so only the two buttons close the
        // dialog.
        dialog = AlertDialogWrapper.Builder(context)
            .setTitleText("同意个人信息保护政策以使用此功能")
            .setContentView(view)
            .setCancelableFlag(false)
            .setPositiveButtonRes(R.string.privacy_policy_agree) { d, w -> onPositiveClick(this, clickListener, d, w) }.setNegativeButtonRes(R.string.privacy_policy_cancel) { d, w -> onNegativeClick(clickListener, d, w) }.create2()
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Span offsets are taken after the channel replacement, so they stay right even though the
     * replacement changes the text length. For example, part1 of length 10 and part2 of length 6
     * give a link over [10, 16), and the trailing space at index 16 lies outside the link.
     */
    private fun buildPolicyText(): SpannableString {
        var part1 = getString(R.string.privacy_policy_intro)
        var part2 = getString(R.string.privacy_policy_link_text)
        if (ChannelChecker.isHongxiu()) {
            part1 = part1.replace("书城", "红袖小说", false)
            part2 = part2.replace("书城", "红袖小说", false)
        }
        val content = "$part1$part2 "
        val policy = SpannableString(content)
        policy.setSpan(PolicyClickSpan(context), part1.length, part1.length + part2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return policy
    }

    /**
     * If show throws, the exception is printed and no exposure event is reported.
     */
    fun showDialog() {
        try {
            dialog.show()
            ExposureEvent.Builder("Appstart").setEventId("Appstart_pop_Privacystatement_shown").setAction("pop").setModule("Privacystatement").build().report()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * A tap opens one of two policy pages, chosen by DeviceUtils.isSpecialDevice.
     */
    class PolicyClickSpan(val context: Context?) : ClickableSpan() {
        override fun onClick(v: View) {
            if (DeviceUtils.isSpecialDevice()) {
                ReaderJumpUtil.openSpecialPrivacyPolicy()
            } else {
                ReaderJumpUtil.openPrivacyPolicy()
            }
        }

        /**
         * Replaces the default link color and removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getColor(R.color.privacy_policy_link)
            ds.isUnderlineText = false
        }
    }

    /**
     * onAgree runs after consent is saved and the dialog is dismissed, and onCancel runs after
     * dismissal.
     */
    interface AgreementListener {
        fun onAgree()
        fun onCancel()
    }
}
