/*
 * A reward-ad view whose close button starts the login-then-reward-ad flow from the base class and
 * dismisses a bound dialog. It also shows a privilege title, with a string resource as fallback.
 * Ad failure is passed to the listener's onAdRequested, the earned reward to onAdShown, and
 * privilege clicks to onAdRewardClaimed with the bound ad position. bindAdParams and
 * setICloseAdAction supply the dialog, ad params and listener that these callbacks depend on.
 */
package com.qq.reader.audiobook.player.ad;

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

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.CommonUtility;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import audio.ad.AdActionListener;

public class AudioRewardAdCloseView extends AudioVideoRewardView {
    public AdActionListener closeAdAction;
    public ConstraintLayout closeButtonLayout;
    public AdLayout adLayout;
    public AdRequestParam adRequestParam;
    public TextView privilegeTitleView;
    public String privilegeTitle;
    /**
     * Set by bindAdParams and cleared after closeAd dismisses it, so a later close does not
     * dismiss the same dialog again.
     */
    public Dialog dialog = null;

    public AudioRewardAdCloseView(@NonNull Context context) {
        super(context);
    }

    public AudioRewardAdCloseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRewardAdCloseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(ReaderBaseActivity activity) {
        // This runs from the base constructor through attachActivity, before this class's field
        // initializers run. It inflates the layout into this view itself and reads the activity
        // field, which attachActivity has already set.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.C, this);
        privilegeTitleView = view.findViewById(R.id.s3);
        closeButtonLayout = view.findViewById(R.id.k1);
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
    }

    @Override
    public void onAdFailed(long advId) {
        if (closeAdAction != null) {
            closeAdAction.onAdRequested(advId);
        }
    }

    @Override
    public void onRewardEarned(long advId) {
        if (closeAdAction != null) {
            closeAdAction.onAdShown(advId);
        }
    }

    @Override
    public void reportPrivilegeClick() {
        // This override replaces the base statistic event. Without bound params there is no ad
        // position, so nothing is reported at all.
        if (adRequestParam == null) {
            return;
        }
        if (closeAdAction != null) {
            closeAdAction.onAdRewardClaimed(adRequestParam.getAdPosition());
        }
    }

    /**
     * Call this before closeAd so the dialog can be dismissed, and before a privilege click so an
     * ad position exists to report.
     */
    public void bindAdParams(Dialog dialog, AdLayout adLayout, AdRequestParam adRequestParam) {
        this.dialog = dialog;
        this.adLayout = adLayout;
        this.adRequestParam = adRequestParam;
    }

    public void closeAd() {
        // The dialog is dismissed right after the ad flow starts, without waiting for login or the
        // ad result.
        super.checkLoginAndShowAd();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showCloseButton() {
        // closeButtonLayout exists only if initViews ran, which happens only when the context
        // resolves to a ReaderBaseActivity.
        closeButtonLayout.setVisibility(View.VISIBLE);
        closeButtonLayout.setClickable(true);
        AdLogicSetting.setReadRewardAd(true);
    }

    @Override
    public String getPrivilegeTitle() {
        return privilegeTitle;
    }

    @Override
    public void setPrivilegeTitle(String title) {
        if (privilegeTitleView != null) {
            // When the title view is absent, the stored title stays unchanged. A null or empty
            // title falls back to a string resource.
            if (TextUtils.isEmpty(title)) {
                privilegeTitle = CommonUtility.getString(R.string.J0);
            } else {
                privilegeTitle = title;
            }
            privilegeTitleView.setText(privilegeTitle);
        }
    }

    public void setICloseAdAction(AdActionListener closeAdAction) {
        this.closeAdAction = closeAdAction;
    }

}
