/*
 * A reward view whose tappable bar offers to close an ad by watching a rewarded video. It is tied
 * to one ad dialog and ad slot through setAdInfo. A tap runs the base reward flow and dismisses
 * that dialog at once. When the reward arrives, onReward refreshes the page and empties the ad
 * layout for positions 69 and 70, then drops the stored ad references.
 */
package com.qq.reader.module.readpage.view;

import android.app.Dialog;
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
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.talmero.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

public class ReaderPageAdv4AdClose extends ReaderPageRewardView {

    public TextView titleView;
    public ConstraintLayout closeLayout;

    /**
     * Held from setAdInfo until closeAd dismisses it.
     */
    public Dialog dialog = null;

    /**
     * Null until setPrivilegeTitle runs while titleView is present.
     */
    public String privilegeTitle;
    public AdLayout adLayout;
    public AdRequestParam requestParam;

    public ReaderPageAdv4AdClose(@NonNull Context context) {
        super(context);
    }

    public ReaderPageAdv4AdClose(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageAdv4AdClose(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void reportClick() {
        // Replaces the base title-based report. Without ad info nothing is reported; otherwise the
        // ad position is sent as the data id under the close-window column.
        if (requestParam == null) {
            return;
        }
        new StatEvent2.StatEventBuilder("reading")
                .setPageDataId(bookId)
                .setDataType("aid")
                .setDataId(String.valueOf(requestParam.getAdPosition()))
                .setColId("closeADwindowButton")
                .build().report();
    }

    @Override
    public void initViews(ReaderPageActivity activity) {
        // Inflated with this view as parent, so the layout's views become its children. This runs
        // from the base constructor, before this class's field initializers, so an initializer
        // added to these view fields would overwrite what is assigned here.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.reader_page_adv_close, this);
        titleView = view.findViewById(R.id.privilege_title);
        closeLayout = view.findViewById(R.id.privilege_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

    }

    @Override
    public void onReward() {
        // Both references come from setAdInfo; without them the reward has no effect here.
        if (requestParam == null || adLayout == null) {
            return;
        }
        // 免广告奖励到账后，广告位 69、70 需要刷新页面并移除广告视图
        if (requestParam.getAdPosition() == 69L
                || requestParam.getAdPosition() == 70L) {
            // With position 69 and a ReaderPageActivity host, the page is marked ad-free, its ad
            // state is refreshed and the ad layout is emptied. With any other position, such as
            // 12, only the references below are cleared.
            if (activity instanceof ReaderPageActivity) {
                ((ReaderPageActivity) activity).onAdFreeRewarded();
                ((ReaderPageActivity) activity).refreshAdState();
                adLayout.removeAllViews();
            }
        }
        // Cleared on every call that passes the guard, so a second reward does nothing until
        // setAdInfo is called again.
        adLayout = null;
        requestParam = null;
    }

    @Override
    public void enablePrivilege() {
        // The enabled and disabled states both keep the bar visible; only clickability and the
        // global reward-ad setting differ.
        closeLayout.setVisibility(VISIBLE);
        closeLayout.setClickable(true);
        AdLogicSetting.setReadRewardAd(true);
    }

    @Override
    public void disablePrivilege() {
        // An empty title makes setPrivilegeTitle fall back to the default text.
        setPrivilegeTitle("");
        closeLayout.setVisibility(VISIBLE);
        closeLayout.setClickable(false);
        AdLogicSetting.setReadRewardAd(false);
    }

    public void setAdInfo(Dialog dialog, AdLayout adLayout, AdRequestParam requestParam) {
        this.dialog = dialog;
        this.adLayout = adLayout;
        this.requestParam = requestParam;
    }

    @Override
    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    public void closeAd() {
        // Runs the base flow (click report, then login or the reward ad) and dismisses the dialog
        // right after that flow starts, not after the reward.
        super.onClickPrivilege();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setPrivilegeTitle(String title) {
        // Without titleView the call does nothing, and the previous title is kept.
        if( titleView != null ) {
            if (TextUtils.isEmpty(title)) {
                this.privilegeTitle = "看视频免广告";
            } else {
                this.privilegeTitle = title;
            }
            titleView.setText(this.privilegeTitle);
        }
    }
}
