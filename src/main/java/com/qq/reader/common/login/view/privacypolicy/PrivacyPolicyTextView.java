/*
 * Shows a fixed policy sentence with two clickable ranges: the first opens the user agreement and
 * the second opens the privacy policy through ReaderJumpUtil. initView sets the styling, places
 * the spans at fixed offsets and enables LinkMovementMethod. The spans draw in agreementTextColor,
 * which setAgreementTextColor can change. A span click sets agreementClicked, which the view's own
 * click listener then clears.
 */
package com.qq.reader.common.login.view.privacypolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.common.login.R;
import com.qq.reader.common.utils.DisplayUtils;

import app.ad.route.ReaderJumpUtil;

@SuppressLint("AppCompatCustomView")
public class PrivacyPolicyTextView extends TextView {
    private int agreementTextColor;
    private boolean agreementClicked = false;

    public PrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrivacyPolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setTextColor(Color.parseColor("#8A000000"));
        // Default link color; the spans read this field each time they draw, not once at creation.
        this.agreementTextColor = context.getResources().getColor(R.color.a);
        setIncludeFontPadding(false);
        setTextSize(0, (float) DisplayUtils.dpToPx(getContext(), 12.0f));
        String policyText = context.getResources().getString(R.string.k);
        SpannableString str = new SpannableString(policyText);
        PrivacyAgreementSpan privacyAgreementSpan = new PrivacyAgreementSpan(context, 1);
        PrivacyAgreementSpan privacyAgreementSpan2 = new PrivacyAgreementSpan(context, 2);
        // The offsets [6,14) and [15,21) must fall inside the text of R.string.k, or setSpan
        // throws.
        str.setSpan(privacyAgreementSpan, 6, 14, 17);
        str.setSpan(privacyAgreementSpan2, 15, 21, 17);
        setText(str);
        setGravity(16);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(17170445));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only resets the flag set by a span; a plain tap on the view has no other effect.
                if (PrivacyPolicyTextView.this.agreementClicked) {
                    PrivacyPolicyTextView.this.agreementClicked = false;
                }
            }
        });
    }

    public void setAgreementTextColor(int agreementTextColor) {
        this.agreementTextColor = agreementTextColor;
        // invalidate requests a redraw, so the spans read the new value in updateDrawState.
        invalidate();
    }

    public class PrivacyAgreementSpan extends ClickableSpan {
        public Context context;
        public int type;

        public PrivacyAgreementSpan(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public void onClick(@NonNull View widget) {
            PrivacyPolicyTextView.this.agreementClicked = true;
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(this.context.getResources().getColor(17170445));
            }
            // Type 1 opens the user agreement with a false argument; any other type opens the
            // privacy policy.
            if (this.type == 1) {
                ReaderJumpUtil.openUserAgreement(false);
            } else {
                ReaderJumpUtil.openPrivacyPolicy();
            }
        }

        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(PrivacyPolicyTextView.this.agreementTextColor);
        }
    }
}
