/*
 * A half-height variant of CashRegisterActivity that keeps the inherited charging flow and changes
 * only its presentation and close behaviour. initViews runs the inherited setup, then sizes the
 * panel to 550dp, shows the tip area and fills the balance line according to chargeSource and
 * extraValue. The close button sets result 20003 when chargeDone is false before finishing with a
 * custom exit animation. For coupon and gift sources, onCreate and onDestroy make paired
 * ExcludeDialogRegistry calls under the same key. onResume reapplies the window size and the
 * system UI flags each time the screen returns.
 */
package com.qq.reader.common.charge.newversion;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.ExcludeDialogRegistry;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.ReaderTextView;

import app.account.LoginUser;

import wallet.UserAssets;

@Route(path = "/profilemodule/pay/cash/register/half_screen")
public class CashRegisterHalfScreenActivity extends CashRegisterActivity {

    @Override
    public int getImmerseMode() {
        return -1;
    }

    @Override
    public boolean isLayoutFillWindow() {
        return false;
    }

    public ReaderTextView balanceText;
    public RelativeLayout closeButton;
    public LinearLayout halfScreenContainer;
    public View hiddenView;
    public View contentView;
    public View tipView;
    public View footerView;


    @Override
    public void initViews() {
        // Inherited setup runs first; the rest of this method adjusts views afterwards.
        super.initViews();
        hiddenView = (View) findViewById(R.id.s1);
        hiddenView.setVisibility(View.GONE);

        contentView = (View) findViewById(R.id.u);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Converting 0dp gives 0px, so the content starts directly at the top of its parent.
        contentParams.topMargin = DisplayUtils.dpToPx(this, 0.0F);

        tipView = (View) findViewById(R.id.f0);
        tipView.setVisibility(View.VISIBLE);

        footerView = (View) findViewById(R.id.e0);

        closeButton = (RelativeLayout) findViewById(R.id.t3);
        closeButton.setOnClickListener(this);

        halfScreenContainer = (LinearLayout) findViewById(R.id.J);
        // swallow touches inside the panel so they don't reach the close area
        halfScreenContainer.setOnTouchListener((v, event) -> {
            return true;
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) halfScreenContainer.getLayoutParams();
        // Fixes the panel at 550dp; the rest of the full-screen window stays outside the panel.
        params.height = CommonUtility.dp2px(550.0F);


        balanceText = (ReaderTextView) findViewById(R.id.n4);
        // For coupon charges the line shows the coin balance and the getUserStatus value as the
        // voucher count; it stays as laid out if nobody is logged in.
        if (CHARGE_TYPE_COUPON.equals(chargeSource)) {
            LoginService loginService = ServiceLocator.getService(LoginService.class);
            LoginUser loginUser = loginService.getLoginUser();
            if (loginUser != null) {
                balanceText.setText(String.format("余额： %d书币 + %d书券", Integer.valueOf(UserAssets.getBookCoinBalance()), Integer.valueOf(loginUser.getUserStatus())));
            }
        } else if (CHARGE_TYPE_PROMO.equals(chargeSource)) {
            LoginService loginService = ServiceLocator.getService(LoginService.class);
            LoginUser loginUser = loginService.getLoginUser();
            if(loginUser != null) {
                int bookCoin = Integer.valueOf(UserAssets.getBookCoinBalance());
                int bookVoucher = loginUser.getUserStatus();
                // Shortfall is the price minus coins and vouchers, e.g. extraValue 500 with 200
                // coins and 100 vouchers shows 200; when nothing is missing the tip area is hidden
                // instead.
                if (extraValue <= bookCoin + bookVoucher) {
                    tipView.setVisibility(View.GONE);
                } else {
                    balanceText.setText("还差 " + (extraValue - bookCoin - bookVoucher) + " 书币");
                }
            }
        } else if (extraValue > 0) {
            balanceText.setText("还差 " + extraValue + " 书币");
        }

        PayButtonHelper.bindPayButton(balanceText, payButton, 1);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.a, R.anim.c);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.t3) {
            // Result 20003 is set only when no charge completed, so a successful charge keeps
            // whatever result was already set.
            if (!chargeDone) {
                setResult(20003);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the parent's onCreate has run, so it applies to later use of pageFrom rather
        // than to the parent's onCreate.
        this.pageFrom = 2;
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        if (CHARGE_TYPE_COUPON.equals(chargeSource) || CHARGE_TYPE_GIFT.equals(chargeSource)) {
            ExcludeDialogRegistry.getInstance().markDialogShown(1, "BookCoinChargeHalfScreenActivity");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the markDialogShown call in onCreate with the same key and name, under the same
        // source condition.
        if (CHARGE_TYPE_COUPON.equals(chargeSource) || CHARGE_TYPE_GIFT.equals(chargeSource)) {
            ExcludeDialogRegistry.getInstance().registerDialog(1, "BookCoinChargeHalfScreenActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume because the visibility flags can be cleared while the screen is
        // away; the navigation bar is hidden and comes back only briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        // The status bar stays visible even though the navigation bar is hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
