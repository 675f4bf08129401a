/*
 * A reward view that inflates a tip bar which starts the rewarded-video flow when tapped. Enabling
 * shows the bar, picks its background from the page animation mode and turns the global reward-ad
 * setting on. Disabling hides the bar and turns the setting off. Title updates set the text and
 * report an exposure.
 */
package com.qq.reader.module.readpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.talmero.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;

public class ReaderPageAdv4VideoTipView extends ReaderPageRewardView {

    public TextView titleView;
    /**
     * Hidden by both enablePrivilege and disablePrivilege, so this class never shows it.
     */
    public ConstraintLayout tipContainer;

    public ConstraintLayout tipLayout;

    public ReaderPageAdv4VideoTipView(@NonNull Context context) {
        super(context);
    }

    public ReaderPageAdv4VideoTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageAdv4VideoTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setPrivilegeTitle runs while titleView is present, so getPrivilegeTitle and the
     * base click report can see null before then.
     */
    public String privilegeTitle;

    @Override
    public void initViews(ReaderPageActivity activity) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.reader_page_video_tip, this);
        titleView = view.findViewById(R.id.privilege_title);
        tipContainer = view.findViewById(R.id.privilege_tip_layout);
        tipLayout = view.findViewById(R.id.privilege_layout);
        tipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClicked();
            }
        });
    }

    @Override
    public void enablePrivilege() {
        // There are no null checks, so these assume initViews ran, which needs a context that
        // resolves to a ReaderPageActivity.
        tipLayout.setVisibility(View.VISIBLE);
        tipContainer.setVisibility(View.GONE);

        tipLayout.setClickable(true);
        // Animation mode 4 clears the background; every other mode uses privilege_layout_bg.
        if (CommonConfig.getAnimMode() == 4) {
            tipLayout.setBackground(null);
        } else {
            tipLayout.setBackgroundResource(R.drawable.privilege_layout_bg);
        }
        AdLogicSetting.setReadRewardAd(true);
    }

    @Override
    public void disablePrivilege() {
        tipLayout.setVisibility(View.GONE);
        tipContainer.setVisibility(View.GONE);

        tipLayout.setClickable(false);
        AdLogicSetting.setReadRewardAd(false);
    }

    @Override
    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    public void onTipClicked() {
        super.onClickPrivilege();
    }

    @Override
    public void setPrivilegeTitle(String title) {
        if( titleView != null ) {
            // A null or empty title falls back to the default text before it is shown and
            // reported.
            if (TextUtils.isEmpty(title)) {
                this.privilegeTitle = "看视频免广告";
            } else {
                this.privilegeTitle = title;
            }
            titleView.setText(this.privilegeTitle);
            // Sent on every call that gets this far, with the shown title as data id.
            new ExposureStatEvent.StatEventBuilder("reading")
                    .setPageDataId(bookId)
                    .setDataType("aid")
                    .setDataId(this.privilegeTitle)
                    .setEventCode("B_14")
                    .build().report();
        }
    }
}
