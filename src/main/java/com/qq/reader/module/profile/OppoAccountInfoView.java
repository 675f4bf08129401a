/*
 * Account card for the profile page that builds on AccountInfoView. Each constructor calls
 * initViews, which looks up child views in the superclass's rootView and then creates or refreshes
 * the GameVipCard inside vipCardContainer. The overridden callbacks switch between the logged-in
 * and logged-out layouts, refresh the two VIP cards, fill in the gold and coin counts, and fetch
 * the signed-in account name. That name is then pushed into the nickname LiveData and stored
 * through AccountUtils. The static cached avatar and nickname are shared by every instance and are
 * cleared on a card click.
 */
package com.qq.reader.module.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.sdk.center.sdk.AcCenterAgent;
import com.platform.sdk.center.sdk.mvvm.model.data.AcAccount;
import com.platform.sdk.center.sdk.mvvm.model.net.callback.IBaseResultCallBack;
import com.platform.sdk.center.sdk.mvvm.view.ui.GameVipCard;
import com.qq.reader.activity.mine.AccountInfoView;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.module.melsaza.view.VipCardView;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.profilemodule.R;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import account.AccountUtils;

public class OppoAccountInfoView extends AccountInfoView implements View.OnClickListener {
  /**
   * Static, so clearing them in one view clears them for every instance.
   */
  public static String cachedAvatarUrl;
  public static String cachedNickName;
  public GameVipCard vipCard;
  public TextView coinText;
  public TextView goldText;
  public ImageView avatarImage;
  public ImageView loginImage;
  public ImageView vipIconLeft;
  public ImageView vipIconRight;
  /**
   * Null until setNickLiveData is called, which is why onCouponClick checks it before posting.
   */
  public MutableLiveData<String> nickLiveData;
  public VipCardView vipCardView;
  public FrameLayout vipCardContainer;
  public View loggedInLayout;
  public View loggedOutLayout;
  public View vipEntryView2;

  public OppoAccountInfoView(Context context) {
    super(context);
    initViews();
  }

  /**
   * Opens the account center only when DeviceUtils reports an Oppo device. The right-icon handler
   * behaves the same way.
   */
  private void onLeftIconClick(View view) {
    if (DeviceUtils.isOppo()) {
      AcCenterAgent.startMain(this.context);
    }
  }

  private void onRightIconClick(View view) {
    if (DeviceUtils.isOppo()) {
      AcCenterAgent.startMain(this.context);
    }
  }

  /**
   * Depends on rootView having been set up by the superclass constructor. vipCardContainer must be
   * looked up before initVipCard, because that method adds the card into it.
   */
  public final void initViews() {
    this.vipCardView = (VipCardView) this.rootView.findViewById(R.id.vip_card_view);
    this.vipCardView.setFrom("13");
    this.vipCardContainer = (FrameLayout) this.rootView.findViewById(R.id.vip_card_container);
    this.goldText = (TextView) this.rootView.findViewById(R.id.gold_text);
    this.coinText = (TextView) this.rootView.findViewById(R.id.coin_text);
    this.avatarImage = (ImageView) this.rootView.findViewById(R.id.avatar_image);
    this.loginImage = (ImageView) this.rootView.findViewById(R.id.login_image);
    this.loggedInLayout = this.rootView.findViewById(R.id.logged_in_layout);
    this.loggedOutLayout = this.rootView.findViewById(R.id.logged_out_layout);
    this.vipEntryView2 = this.rootView.findViewById(R.id.vip_entry_view_2);
    this.loginImage.setOnClickListener(this);
    initVipCard();
  }

  @Override
  public void onCardClick() {
    cachedAvatarUrl = "";
    cachedNickName = "";
  }

  @Override
  public void onProfileClick() {
    super.onProfileClick();
    Log.i("OppoAccountInfoView", "AccountInfoView->iOnResume");
    if (this.vipCardView != null) {
      this.vipCardView.refresh();
    }
  }

  @Override
  public void onGiftClick() {
    super.onGiftClick();
    if (this.vipCard != null && this.vipCard.getVisibility() == View.VISIBLE) {
      this.vipCard.refresh();
    }
  }

  @Override
  public void onMonthlyStatusChanged(int status) {
    super.onMonthlyStatusChanged(status);
    if (status == 0) {
      this.vipEntryView2.setVisibility(View.VISIBLE);
    } else {
      this.vipEntryView2.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAccountRefresh() {
    super.onAccountRefresh();
    if (this.loggedInLayout != null) {
      this.loggedInLayout.setVisibility(View.VISIBLE);
    }
    if (this.loggedOutLayout != null) {
      this.loggedOutLayout.setVisibility(View.INVISIBLE);
    }
    if (this.actionButton != null) {
      this.actionButton.setEnabled(false);
      this.actionButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_button_disabled));
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if ((id == R.id.avatar_image) || id == R.id.login_image) {
      AcCenterAgent.startMain(this.context);
    }
  }

  public OppoAccountInfoView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initViews();
  }

  /**
   * Does nothing for a privacy visitor. The first call inflates the card, wires its callback and
   * icons and attaches it, and later calls only refresh it.
   */
  public void initVipCard() {
    if (!PrivacyConfig.isPrivacyVisitor()) {
      if (this.vipCard == null) {
        this.vipCard = (GameVipCard) LayoutInflater.from(this.context).inflate(R.layout.game_vip_card, null);
        this.vipCard.hideSignInBtn();
        this.vipCard.setCardDataResultCallback(
            new IBaseResultCallBack() {
              @Override
              public void onAccountResult(AcAccount acAccount) {
                // A null account is ignored. A logged-in account hides the sign-in button again
                // and reports the openVIP banner event.
                if (acAccount == null) return;
                if (acAccount.isLogin) {
                  vipCard.hideSignInBtn();
                  new StatEvent.StatEventBuilder("mine")
                      .setEventName("openVIP")
                      .setPosition("openVipBanner")
                      .build()
                      .report();
                }
              }

              @Override
              public void onError(Object call, Throwable throwable, String message) {
                Log.i("OppoAccountInfoView", "onError->throwable:" + throwable + ";s:" + message);
              }
            });
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT width and WRAP_CONTENT height.
        this.vipCardContainer.addView(this.vipCard, -1, -2);
        this.vipIconLeft = new ImageView(this.context);
        this.vipIconRight = new ImageView(this.context);
        this.vipIconLeft.setOnClickListener(view -> onLeftIconClick(view));
        this.vipIconRight.setOnClickListener(view -> onRightIconClick(view));
        // The icons are created here, so setHeyTapCpin(false) can hide them only after this has
        // run.
        this.vipCard.addVipIcon(this.vipIconLeft, this.vipIconRight);
      } else {
        this.vipCard.refresh();
      }
      if (this.vipCard != null) {
        this.vipCard.setVipNameplateView(true);
      }
    }
  }

  @Override
  public void setAccountGold(int gold, int coin) {
    super.setAccountGold(gold, coin);
    this.goldText.setText(gold + "");
    this.coinText.setText(coin + "");
  }

  @Override
  public void setHeyTapCpin(boolean cpin) {
    super.setHeyTapCpin(cpin);
    if (cpin) {
      RdmServiceHelper.stat("event_XE110", null);
      onGiftClick();
    } else if (this.vipIconLeft != null && this.vipIconRight != null) {
      this.vipIconLeft.setVisibility(View.INVISIBLE);
      this.vipIconRight.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setOppoUserCardVisibility(int visibility) {
    if (vipCard != null) {
      this.vipCard.setVisibility(visibility);
      if (visibility == View.VISIBLE) {
        vipCard.refresh();
      }
    }
  }

  @Override
  public void onCouponClick() {
    AccountAgent.getSignInAccount(
        this.getContext(),
        "YOUR_APP_CODE",
        new AccountNameTask.onReqAccountCallback<SignInAccount>() {
          @Override
          public void onReqFinish(SignInAccount account) {
            if (account.isLogin) {
              BasicUserInfo userInfo = account.userInfo;
              String userName = userInfo.userName;
              String avatarUrl = userInfo.avatarUrl;
              if (!TextUtils.isEmpty(userName)) {
                AccountUtils.setNickName(userName);
                if (nickLiveData != null) {
                  // postValue lets the update be posted from a thread other than the main thread.
                  nickLiveData.postValue(userName);
                }
                AccountUtils.setNickName(userName);
                AccountUtils.setAvatar(avatarUrl);
              }
            }
          }

          @Override
          public void onReqLoading() {}

          @Override
          public void onReqStart() {}
        });
  }

  @Override
  public void setNickLiveData(MutableLiveData<String> mutableLiveData) {
    nickLiveData = mutableLiveData;
  }

  public OppoAccountInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    initViews();
  }
}
