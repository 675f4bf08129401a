/*
 * Adds a skip-ad button on top of the inherited reward view. onActivityBound builds a styled
 * TextView (14 sp text, icon on the right with a 4 dp gap, 24/8 dp padding) and adds it. Clicking
 * the button runs the inherited reward click and, when bookId is set, reports an ad-track event.
 * showSkipView and hideSkipView switch the button and the AdLogicSetting read-reward flag
 * together. setPrivilegeTitle changes the title only after the button has been built.
 */
package com.qq.reader.shortvideo.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.helper.AdReportHelper;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.shortplay.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoAdv4VideoSkipView extends ShortVideoRewardView {

    public TextView titleView;        // 跳过的提示
    /**
     * Returned by getPrivilegeTitle. It keeps this initial value until setPrivilegeTitle runs
     * after the button exists, even though the button itself starts with the default title
     * resource.
     */
    public String privilegeTitle = "看视频免广告";

    public ShortVideoAdv4VideoSkipView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onActivityBound(Activity activity) {
        titleView = new TextView(context);
        titleView.setId(R.id.tv_skip_ad);
        titleView.setText(CommonUtility.getString(R.string.skip_ad_default_title));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(context.getResources().getColor(R.color.skip_ad_text));
        titleView.setBackgroundResource(R.drawable.skip_ad_bg);

        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.skip_ad_icon), null);
        titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4.0F));

        int paddingHorizontal = DisplayUtils.dpToPx(context, 24.0F);
        int paddingVertical = DisplayUtils.dpToPx(context, 8.0F);
        titleView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward click always runs first; the report additionally needs a non-empty
                // bookId.
                onSkipClick();
                if (!TextUtils.isEmpty(bookId)) {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("ext2", "3");
                    extras.put("did", bookId);
                    // The event id is the string "88", with ext2 set to "3" and the book id under
                    // "did".
                    AdReportHelper.reportAdTrack(String.valueOf(88L), extras);
                }
            }
        });

        addView(titleView);
    }

    public void showSkipView() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        // The flag is set even when onActivityBound has not yet built the button.
        AdLogicSetting.setReadRewardAd(true);
    }

    public void hideSkipView() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        AdLogicSetting.setReadRewardAd(false);
    }

    @Override
    public void setPrivilegeTitle(String privilegeTitle) {
        if (titleView != null) {
            // A null or empty title falls back to the default title resource rather than clearing
            // the text.
            if (TextUtils.isEmpty(privilegeTitle)) {
                this.privilegeTitle = CommonUtility.getString(R.string.skip_ad_default_title);
            }else {
                this.privilegeTitle = privilegeTitle;
            }

            titleView.setText(this.privilegeTitle);
        }
    }

    @Override
    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void onSkipClick() {
        // Calls the superclass onClickReward directly.
        super.onClickReward();
    }
}
