/*
 * A reward view made of one text label, built in code, that starts the rewarded-video flow when
 * tapped. Showing the label turns the global reward-ad setting on, and hiding it turns the setting
 * off. Each title update sets the label text and reports an exposure with the title as data id.
 */
package com.qq.reader.module.readpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.talmero.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;

public class ReaderPageAdv4VideoSkipView extends ReaderPageRewardView{

    public TextView skipView;
    /**
     * This initializer runs after the base constructor has already called initViews, so this value
     * holds until setPrivilegeTitle replaces it. skipView has no initializer, so the label built
     * in initViews survives.
     */
    public String privilegeTitle = "看视频免广告";

    public ReaderPageAdv4VideoSkipView(@NonNull Context context) {
        super(context);
    }

    public ReaderPageAdv4VideoSkipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageAdv4VideoSkipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(ReaderPageActivity activity) {
        // this.activity is the same activity passed in, set by bindActivity just before this call.
        // The label is 10sp with 8dp side padding and 2dp top and bottom padding, converted to
        // pixels for this activity.
        skipView = new TextView(this.activity);
        skipView.setId(R.id.video_skip_text);
        skipView.setText(CommonUtility.getStringById(R.string.video_skip_title));
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        skipView.setTextColor(this.activity.getResources().getColor(R.color.video_skip_text_color));
        skipView.setBackgroundResource(R.drawable.video_skip_bg);
        skipView.setPadding(DisplayUtils.dpToPx(this.activity, 8f), DisplayUtils.dpToPx(this.activity, 2f), DisplayUtils.dpToPx(this.activity, 8f), DisplayUtils.dpToPx(this.activity, 2f));
        // Wrap-content params size the label to its text.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipView.setLayoutParams(lp);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });
        addView(skipView);

    }

    public TextView getTvTitle() {
        return skipView;
    }

    @Override
    public void enablePrivilege() {
        // The null checks let these run even when initViews never ran, which happens when the
        // context does not resolve to a ReaderPageActivity; the global setting changes either way.
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        AdLogicSetting.setReadRewardAd(true);
    }

    @Override
    public void disablePrivilege() {
        if (skipView != null) {
            skipView.setVisibility(View.GONE);
        }
        AdLogicSetting.setReadRewardAd(false);
    }

    @Override
    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    public void onSkipClicked() {
        super.onClickPrivilege();
    }

    @Override
    public void setPrivilegeTitle(String title) {
        if (skipView != null) {
            if (TextUtils.isEmpty(title)) {
                // A null or empty title falls back to the resource text, which is also the label's
                // initial text.
                this.privilegeTitle = CommonUtility.getStringById(R.string.video_skip_title);
            } else {
                this.privilegeTitle = title;
            }
            skipView.setText(this.privilegeTitle);
            // Reported on every call that has a label, including repeated calls with the same
            // title.
            new ExposureStatEvent.StatEventBuilder("reading")
                    .setPageDataId(bookId)
                    .setDataType("aid")
                    .setDataId(this.privilegeTitle)
                    .setEventCode("B_14")
                    .build().report();
        }
    }
}
