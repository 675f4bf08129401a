/*
 * Displays account details (avatar, nickname, level labels, balances and coupon count) inflated
 * from one layout into this RelativeLayout. initViews binds the children and attaches one shared
 * click handler, which maps the clicked view's id to a method of the AccountClickListener set by
 * the host. The host calls setters that write text, icons and visibility. Several of them check
 * DeviceUtils build flags first, so the same call can do different things, or nothing, depending
 * on the build. Some setters call empty methods that act as hooks.
 */
package com.qq.reader.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.ReaderButton;

import listener.OnViewClickListener;

public class AccountInfoView extends RelativeLayout {
    public Context context;
    public View rootView;

    /**
     * Receives every routed click. It is read without a null check, so setAccountClickListener
     * must be called before the user can click.
     */
    public AccountClickListener clickListener;
    public ImageView userAvatar;
    public TextView nickNameView;
    public View monthlyStatusLayout;
    public ImageView monthlyStatusIcon;
    public TextView vipLevelView;
    public TextView accountLevelView;
    public ReaderButton actionButton;
    public View accountClickView;
    public View vipEntryView;
    public TextView couponNumView;
    public View rechargeView;

    public View couponRedPoint;

    public ConstraintLayout vipLayout;

    public View vipPlaceholder;
    public View vipBackground;

    public ViewGroup goldLayout;
    public TextView goldView;

    public ViewGroup accountCardLayout;
    public ViewGroup userCardContainer;

    public TextView coinView;
    public TextView yuanBaoView;
    public TextView rechargeTipView;
    /**
     * Shared by all bound views. Ids s5, r1 and C4 open the profile and also stamp
     * CoverImageOptions.imageKeyTime with the click time in milliseconds. Ids q0, M1 and o0 all
     * lead to onVipClick, and an id that matches no branch is ignored.
     */
    public final OnViewClickListener clickHandler = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            final int id = view.getId();
            if (id == R.id.s5 || id == R.id.r1 || id == R.id.C4) {
                getClickListener(AccountInfoView.this).onProfileClick();
                CoverImageOptions.imageKeyTime = System.currentTimeMillis();
            } else if (id == R.id.q0) {
                getClickListener(AccountInfoView.this).onVipClick();
            } else if (id == R.id.h3) {
                getClickListener(AccountInfoView.this).onLoginClick();
            } else if (id == R.id.P1) {
                getClickListener(AccountInfoView.this).onCardClick();
            } else if (id == R.id.M1) {
                getClickListener(AccountInfoView.this).onVipClick();
            } else if (id == R.id.N3) {
                getClickListener(AccountInfoView.this).onCouponClick();
            } else if (id == R.id.o0) {
                getClickListener(AccountInfoView.this).onVipClick();
            } else if (id == R.id.K0) {
                getClickListener(AccountInfoView.this).onGiftClick();
            }
        }
    };

    /**
     * Each constructor stores the context and builds the child views straight away, so every bound
     * field is ready once construction returns.
     */
    public AccountInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public AccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    public AccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, the layout's views become children of this view and
        // inflate returns this view itself, so rootView is the same object as this.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.b, this, true);

        this.accountCardLayout = rootView.findViewById(R.id.q5);
        this.accountCardLayout.setOnClickListener(clickHandler);
        this.userCardContainer = rootView.findViewById(R.id.I2);
        this.vipLayout = rootView.findViewById(R.id.A0);
        this.vipPlaceholder = rootView.findViewById(R.id.v3);
        this.vipBackground = rootView.findViewById(R.id.v);
        this.userAvatar = rootView.findViewById(R.id.r1);
        this.userAvatar.setOnClickListener(clickHandler);
        this.goldLayout = rootView.findViewById(R.id.s5);
        this.goldLayout.setOnClickListener(clickHandler);
        this.nickNameView = rootView.findViewById(R.id.C4);
        this.nickNameView.setOnClickListener(clickHandler);
        this.monthlyStatusLayout = rootView.findViewById(R.id.e);

        this.monthlyStatusIcon = rootView.findViewById(R.id.n1);


        this.vipLevelView = rootView.findViewById(R.id.k5);
        this.accountLevelView = rootView.findViewById(R.id.U3);

        this.actionButton = rootView.findViewById(R.id.h3);
        this.actionButton.setOnClickListener(clickHandler);
        this.actionButton.setEnabled(true);
        this.accountClickView = rootView.findViewById(R.id.o0);
        this.accountClickView.setOnClickListener(clickHandler);
        this.vipEntryView = rootView.findViewById(R.id.K0);
        this.vipEntryView.setOnClickListener(clickHandler);
        this.couponNumView = rootView.findViewById(R.id.q4);
        this.couponRedPoint = rootView.findViewById(R.id.L0);
        this.rechargeView = rootView.findViewById(R.id.N3);
        this.rechargeView.setOnClickListener(clickHandler);
        this.rechargeTipView = rootView.findViewById(R.id.T4);
        ConstraintLayout vipPayView = rootView.findViewById(R.id.q0);
        vipPayView.setOnClickListener(clickHandler);
        this.goldView = rootView.findViewById(R.id.e4);
        ConstraintLayout redPacketView = rootView.findViewById(R.id.N3);
        redPacketView.setOnClickListener(clickHandler);
        this.yuanBaoView = rootView.findViewById(R.id.f4);
        this.coinView = rootView.findViewById(R.id.coin_text);
        // These stat events are reported once for each constructed view, before any data is set on
        // it.
        new StatEventBuilder.Builder("mine").setColumn("openVIP").setItemId("mineVipLantern").build().report();
        // The activity area under R.id.j is handed to its own handler and refreshed right away.
        ActivityAreaHandle activityAreaHandle = new ActivityAreaHandle((ViewGroup) rootView.findViewById(R.id.j));
        activityAreaHandle.refresh();
        new StatEventBuilder.Builder("mine").setColumn("tab").setItemId("coupon").build().report();
        // Lite builds hide the coupon, VIP and monthly status areas. Each lookup is null-checked,
        // so nothing happens for a view that findViewById did not find.
        if (DeviceUtils.isLiteBuild()) {
            View couponWrapper = rootView.findViewById(R.id.J2);
            View vipWrapper = rootView.findViewById(R.id.t5);

            if (null != couponWrapper) {
                couponWrapper.setVisibility(GONE);
            }

            if (null != vipWrapper) {
                vipWrapper.setVisibility(GONE);
            }

            if (monthlyStatusLayout != null) {
                monthlyStatusLayout.setVisibility(GONE);
            }
        }
    }

    public void onMonthlyStatusChanged(int showStatus) {
    }

    /**
     * Lite builds always force GONE and skip the hook, so in those builds the value passed here
     * never shows the area.
     */
    public void setMonthlyStatusVisibility(int showStatus) {
        if (DeviceUtils.isLiteBuild()) {
            this.monthlyStatusLayout.setVisibility(GONE);
            return;
        }
        monthlyStatusLayout.setVisibility(showStatus);
        onMonthlyStatusChanged(showStatus);
    }

    /**
     * Build flags are checked in order and only the first match applies. Partner, alt-partner and
     * lite builds toggle goldLayout. Wallet builds swap two views: VISIBLE makes vipPlaceholder
     * INVISIBLE, which keeps its space, and shows vipLayout, while GONE or INVISIBLE shows the
     * placeholder and removes vipLayout. Any other value, or any other build, changes nothing, and
     * the background drawable is the same in both cases.
     */
    public void setVipVisibility(int show) {
        if (DeviceUtils.isPartnerBuild() || DeviceUtils.isAltPartnerBuild() || DeviceUtils.isLiteBuild()) {
            this.goldLayout.setVisibility(show);
        } else if (DeviceUtils.isWalletBuild()) {
            Resources resources = BaseApplication.getInstance().getResources();
            if (show == View.VISIBLE) {
                vipPlaceholder.setVisibility(INVISIBLE);
                vipLayout.setVisibility(VISIBLE);
                vipBackground.setBackground(resources.getDrawable(R.drawable.i));
            } else if (show == GONE || show == INVISIBLE) {
                vipPlaceholder.setVisibility(VISIBLE);
                vipLayout.setVisibility(GONE);
                vipBackground.setBackground(resources.getDrawable(R.drawable.i));
            }
        }
    }

    public void setUserIcon(int iconResId) {
        this.userAvatar.setImageResource(iconResId);
    }

    /**
     * The number is appended to the R.string.y0 text with nothing in between, so a level of 5
     * becomes that text followed directly by 5.
     */
    public void setAccountLevel(int accountLevel) {
        String levelTemplate = CommonUtility.getStringById(R.string.y0);
        accountLevelView.setText(levelTemplate + accountLevel);
    }

    /**
     * Maps a status to an icon: 0 uses R.drawable.z, and 1 and 2 share R.drawable.w. Status 3 or
     * any other value keeps resource id 0, which leaves the icon empty.
     */
    public void setMonthlyStatus(int vipStatus) {
        int iconResId = 0;
        switch (vipStatus) {
            case 0:
                iconResId = R.drawable.z;
                break;
            case 1:
            case 2:
                iconResId = R.drawable.w;
                break;
            case 3:
                iconResId = 0;
            default:
                break;

        }
        this.monthlyStatusIcon.setImageResource(iconResId);
    }

    public void setVIPLevel(int vipLevel) {
        this.vipLevelView.setText(CommonUtility.getStringById(R.string.A0) + vipLevel);
    }

    public void setOppoUserCardVisibility(int visibility) {
    }

    public void onAccountGoldChanged(int coinNum, int yuanBaoNum) {
    }

    /**
     * Partner and alt-partner builds pass the counts to onAccountGoldChanged. Wallet builds print
     * them as plain integers, so 1200 shows as "1200". Other builds ignore the call.
     */
    public void setAccountGold(int coinNum, int yuanBaoNum) {
        if (DeviceUtils.isPartnerBuild() || DeviceUtils.isAltPartnerBuild()) {
            onAccountGoldChanged(coinNum, yuanBaoNum);
        } else if (DeviceUtils.isWalletBuild()) {
            goldView.setText(String.valueOf(coinNum));
            yuanBaoView.setText(String.valueOf(yuanBaoNum));
        }
    }

    public void onAccountRefresh() {
    }

    /**
     * Does nothing when rechargeTipView was not found. Otherwise setting a tip always makes the
     * view visible as well.
     */
    public void setRechargeTip(String tip) {
        if (null != rechargeTipView) {
            rechargeTipView.setVisibility(VISIBLE);
            rechargeTipView.setText(tip);
        }
    }

    public void setRechargeTipVisibility(int visibility) {
        if (null != rechargeTipView) {
            rechargeTipView.setVisibility(visibility);
        }
    }

    public void setUserCardVisibility(int visibility) {
        userCardContainer.setVisibility(visibility);
    }

    /**
     * Forces the nickname visible and removes any compound drawables, so an icon set earlier on
     * the view does not stay next to the name.
     */
    public void setNickName(String nickName) {
        setNickNameVisibility(VISIBLE);
        this.nickNameView.setText(nickName);
        nickNameView.setCompoundDrawables(null, null, null, null);
    }

    public void setNickNameVisibility(int visibility) {
        this.nickNameView.setVisibility(visibility);
    }

    public void setAccountCardVisibility(int visibility) {
        this.accountCardLayout.setVisibility(visibility);
    }

    public void setAccountClickListener(AccountClickListener listener) {
        this.clickListener = listener;
    }

    public void onProfileClick() {
    }


    public ImageView getUserImageView() {
        return userAvatar;
    }

    public void onCardClick() {
    }

    public void onCouponClick() {
    }

    public void onGiftClick() {
    }

    /**
     * Shows the count as decimal text, so 3 becomes "3".
     */
    public void setCouponNum(int couponNum) {
        couponNumView.setText(couponNum + "");
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden red point also gives up its space.
     */
    public void setCouponRedPointShow(boolean isShow) {
        if (isShow) {
            couponRedPoint.setVisibility(VISIBLE);
        } else {
            couponRedPoint.setVisibility(GONE);
        }
    }

    public void setNickLiveData(MutableLiveData<String> mutableLiveData) {
    }

    public void setHeyTapCpin(boolean flag) {
    }

    /**
     * Writes the text as given, with no formatting, into the view at R.id.coin_text.
     */
    public void setHwCoin(String coinNum) {
        coinView.setText(coinNum);
    }

    public void setDefaultAvatar() {
        setUserIcon(R.drawable.Y);
    }

    /**
     * Host-side actions for the card; each method matches one group of ids in clickHandler.
     */
    public interface AccountClickListener {
        void onLoginClick();

        void onCardClick();

        void onProfileClick();

        void onVipClick();

        void onCouponClick();

        void onGiftClick();
    }

    /**
     * Returns the field as it is, which is null until setAccountClickListener runs.
     */
    public static AccountInfoView.AccountClickListener getClickListener(AccountInfoView view) {
        return view.clickListener;
    }
}
