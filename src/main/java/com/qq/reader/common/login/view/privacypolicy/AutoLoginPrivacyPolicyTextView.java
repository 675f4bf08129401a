/*
 * Shows a privacy-policy line with three clickable agreement ranges and a left-side check icon
 * that toggles a chosen flag when the body of the view is tapped. initView styles the text, builds
 * the spanned text for the current operatorType, shows the icon for chosen and installs the click
 * listener. A span click sets agreementClicked, so the next view-level click only clears that flag
 * and does not toggle the choice. setOperatorType reruns initView to swap the text, and
 * getIsChosen exposes the flag.
 */
package com.qq.reader.common.login.view.privacypolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.qq.reader.common.login.R;
import com.qq.reader.common.utils.DisplayUtils;

@SuppressLint("AppCompatCustomView")
public class AutoLoginPrivacyPolicyTextView extends TextView {
    /**
     * Selects which string and span offsets buildText uses: 1 and 2 share the same offsets, and
     * any other value uses offsets shifted by two.
     */
    private int operatorType = 1;
    /**
     * Set by a span click and cleared by the next view click, which then skips the toggle.
     */
    private boolean agreementClicked = false;
    /**
     * Drawable ids that setTextViewStatus picks between for the unchecked and checked states.
     */
    private int uncheckedIconRes = R.drawable.b;
    private int checkedIconRes = R.drawable.a;
    /**
     * Starts false, so the unchecked icon shows first; only the view click listener flips it.
     */
    private boolean chosen = false;

    public AutoLoginPrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoLoginPrivacyPolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void setTextViewStatus(boolean isChecked) {
        Drawable drawable;
        if (isChecked) {
            drawable = getResources().getDrawable(this.checkedIconRes);
        } else {
            drawable = getResources().getDrawable(this.uncheckedIconRes);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here
        // from its minimum size; without this step the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 12.0f));
    }

    /**
     * The drawableRes parameters are character offsets, not resources: three start/end pairs for
     * spans of type 1, 2 and 3. For example, operatorType 1 covers [2,12), [13,21) and [22,28).
     * setSpan throws if an offset is past the string's end.
     */
    public final SpannableString createClickableText(Context context, @StringRes int strRes, int drawableRes1, int drawableRes2, int drawableRes3, int drawableRes4, int drawableRes5, int drawableRes6) {
        String policyText = context.getResources().getString(strRes);
        SpannableString str = new SpannableString(policyText);
        AutoLoginAgreementSpan agreementSpan = new AutoLoginAgreementSpan(context, 1);
        AutoLoginAgreementSpan agreementSpan2 = new AutoLoginAgreementSpan(context, 2);
        AutoLoginAgreementSpan agreementSpan3 = new AutoLoginAgreementSpan(context, 3);
        str.setSpan(agreementSpan, drawableRes1, drawableRes2, 17);
        str.setSpan(agreementSpan2, drawableRes3, drawableRes4, 17);
        str.setSpan(agreementSpan3, drawableRes5, drawableRes6, 17);
        return str;
    }

    public final SpannableString buildText(Context context) {
        if (this.operatorType == 1) {
            return createClickableText(context, R.string.j, 2, 12, 13, 21, 22, 28);
        }
        if (this.operatorType == 2) {
            return createClickableText(context, R.string.i, 2, 12, 13, 21, 22, 28);
        }
        // This string places its ranges two characters later: [2,14), [15,23) and [24,30).
        return createClickableText(context, R.string.h, 2, 14, 15, 23, 24, 30);
    }

    /**
     * Runs from both constructors and from setOperatorType, so it must be safe to repeat: it
     * replaces the text and the listener and re-applies the icon from chosen.
     */
    public void initView(Context context) {
        setTextColor(context.getResources().getColor(R.color.b));
        setIncludeFontPadding(false);
        setTextSize(0, (float) DisplayUtils.dpToPx(getContext(), 10.0f));
        setText(buildText(context));
        setGravity(16);
        // Without LinkMovementMethod the spans' onClick would not receive touches.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(17170445));
        refreshStatus();
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A link tap has already set the flag, so this click only clears it and chosen
                // stays unchanged.
                if (AutoLoginPrivacyPolicyTextView.this.agreementClicked) {
                    AutoLoginPrivacyPolicyTextView.this.agreementClicked = false;
                    return;
                }
                AutoLoginPrivacyPolicyTextView privacyPolicyTextView = AutoLoginPrivacyPolicyTextView.this;
                // Flips the choice and redraws the icon to match.
                privacyPolicyTextView.chosen = !privacyPolicyTextView.chosen;
                AutoLoginPrivacyPolicyTextView privacyPolicyTextView2 = AutoLoginPrivacyPolicyTextView.this;
                privacyPolicyTextView2.setTextViewStatus(privacyPolicyTextView2.chosen);
            }
        });
    }

    /**
     * Rebuilds the text for the new type; chosen keeps its value, and refreshStatus inside
     * initView reapplies its icon.
     */
    public void setOperatorType(int opertorType) {
        this.operatorType = opertorType;
        initView(getContext());
    }


    /**
     * Clickable range whose type (1, 2 or 3) says which of the three agreement ranges it marks.
     */
    public class AutoLoginAgreementSpan extends ClickableSpan {
        public Context context;
        public int type;

        public AutoLoginAgreementSpan(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public void onClick(@NonNull View widget) {
            // Marks the click so the view's own listener does not treat it as a checkbox tap.
            AutoLoginPrivacyPolicyTextView.this.agreementClicked = true;
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(this.context.getResources().getColor(17170445));
            }
            if (this.type == 1) {
                int unused = AutoLoginPrivacyPolicyTextView.this.operatorType;
            }
        }

        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces the default drawing without calling super, so the link gets this color and
            // no underline.
            ds.setColor(this.context.getResources().getColor(R.color.a));
        }
    }

    public boolean getIsChosen() {
        return this.chosen;
    }

    /**
     * Re-applies the icon for the current chosen value without changing it.
     */
    public void refreshStatus() {
        setTextViewStatus(this.chosen);
    }
}
