/*
 * Shows a statement text whose embedded user-agreement and privacy-policy titles are clickable
 * links. onCreate binds the text, which buildAgreementText builds by formatting the description
 * with both titles and covering each title with a PrivacyLinkSpan, while LinkMovementMethod makes
 * those spans respond to taps. The action bar's back view is hidden, and every navigation bar
 * color request is replaced by the default color.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.privacy.BasePrivacyFragment;

import helpers.FileUtil;

public class AppEnhanceServiceAct extends ReaderBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_enhance_service);
        bindStatementView();
        // immerseNav is turned on only when the version helper reports 31 or higher.
        if (FileUtil.getOplusOsVersion() >= 31) {
            immerseNav = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.book_boot_wizard_app_name));
    }

    @Override
    public void setNavigationBarColor(int color, boolean animate) {
        // Ignores the requested color and always applies the default navigation bar color, then
        // restyles the status bar for night or day mode.
        super.setNavigationBarColor(ScreenModeUtils.DEFAULT_NAV_BAR_COLOR, animate);
        ScreenModeUtils.applyNavigationBarStyle(getWindow());
        ScreenModeUtils.applyStatusBarStyle(this, NightModeUtils.isNightMode(this));
    }


    public final void bindStatementView() {
        final TextView textView = findViewById(R.id.tv_enhance_service_statement);
        // Without this movement method the link spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildAgreementText());
        View backView = getReaderActionBar().getBackView();
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }



    public final SpannableString buildAgreementText() {
        final String userAgreement = CommonUtility.getStringById(R.string.book_boot_wizard_more_user_agreement);
        final String privacyPolicy = CommonUtility.getStringById(R.string.book_boot_wizard_more_policy);
        String descText = CommonUtility.formatStringById(R.string.book_boot_wizard_more_description, userAgreement, privacyPolicy);

        // lastIndexOf puts each link on the last occurrence of its title, so the formatted
        // description must contain both titles; the ids 1 and 2 tell the two link spans apart.
        int userAgreenmentStartIdx = descText.lastIndexOf(userAgreement);
        int privacyPolicyStartIdx = descText.lastIndexOf(privacyPolicy);
        SpannableString span = new SpannableString(descText);
        span.setSpan(new BasePrivacyFragment.PrivacyLinkSpan(this, 1,true),
                userAgreenmentStartIdx, userAgreenmentStartIdx + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new BasePrivacyFragment.PrivacyLinkSpan(this, 2,true),
                privacyPolicyStartIdx, privacyPolicyStartIdx + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


}
