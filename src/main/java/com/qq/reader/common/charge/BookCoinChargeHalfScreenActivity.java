/*
 * Shows the book-coin charge screen as a fixed-height panel inside a full-window activity, reusing
 * the parent charge activity's logic and adding close controls, panel sizing and balance text.
 * onCreate and onDestroy bracket the screen's lifetime with ExcludeDialogRegistry calls for two
 * charge sources. initViews wires the extra views after the parent has built its own. Tapping the
 * close layout or the cancel button ends the screen, reporting result 20003 unless the inherited
 * chargeFinished flag is set, and finish applies a custom exit animation.
 */
package com.qq.reader.common.charge;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.ExcludeDialogRegistry;
import com.qq.reader.view.PayButtonHelper;
import com.qq.reader.widget.ReaderTextView;

import app.account.LoginUser;

import app.config5.ThreadLocalHolder;

@Route(path = "/profilemodule/pay/charge/coin_half_screen")
public class BookCoinChargeHalfScreenActivity extends BookCoinChargeActivity {
    public View cancelButton;
    public RelativeLayout closeLayout;
    public LinearLayout contentLayout;
    public ViewGroup containerView;
    public ReaderTextView balanceText;
    public TextView hintText;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this animation pair replaces the default transition for the
        // close.
        overridePendingTransition(R.anim.a, R.anim.c);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The parent's onClick still runs first for every view; these two ids only add the close
        // behaviour on top of it.
        if (view.getId() == R.id.t3 || view.getId() == R.id.w1) {
            // Result 20003 is set only while chargeFinished is false; after a finished charge the
            // result is left as it was.
            if (!this.chargeFinished) {
                setResult(20003);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned after super.onCreate returns, so any use of displayPosition during the parent's
        // onCreate sees its earlier value.
        this.displayPosition = 2;
        // Both -1 values are MATCH_PARENT, so the window fills the screen in width and height;
        // onResume applies this again.
        getWindow().setLayout(-1, -1);
        // Only these two charge sources touch the registry, and onDestroy uses the same test, so
        // the two conditions must stay identical.
        if (chargeSourceB.equals(chargeSource) || chargeSourceA.equals(chargeSource)) {
            ExcludeDialogRegistry.getInstance().markDialogShown(1, "BookCoinChargeHalfScreenActivity");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chargeSourceB.equals(chargeSource) || chargeSourceA.equals(chargeSource)) {
            ExcludeDialogRegistry.getInstance().registerDialog(1, "BookCoinChargeHalfScreenActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These window settings are applied on every resume, not only at creation, so they take
        // effect again whenever the screen comes back to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(5890);
        getWindow().setLayout(-1, -1);
        getWindow().clearFlags(1024);
        getWindow().addFlags(2048);
    }

    @Override
    public void initViews() {
        super.initViews();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.t3);
        this.closeLayout = relativeLayout;
        relativeLayout.setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.J);
        this.contentLayout = linearLayout;
        // Every touch on the panel is consumed, so taps inside it never reach the close layout and
        // never dismiss the screen.
        linearLayout.setOnTouchListener((view, event) -> consumeTouch(view, event));
        ((RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams()).height = CommonUtility.dp2px(595.0f);
        View findViewById = findViewById(R.id.w1);
        this.cancelButton = findViewById;
        findViewById.setVisibility(0);
        this.cancelButton.setOnClickListener(this);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.m3);
        this.containerView = viewGroup;
        viewGroup.setVisibility(0);
        this.balanceText = (ReaderTextView) findViewById(R.id.p5);
        // Default balance text, kept unless the source-B branch or a positive shortfall below
        // replaces it.
        this.balanceText.setText(R.string.Y1);
        this.balanceText.setPaddingRelative(CommonUtility.dp2px(83.0f), 0, CommonUtility.dp2px(83.0f), 0);
        this.hintText = (TextView) findViewById(R.id.x4);
        // For source B the hint reads "insufficient balance, this chapter still needs N book
        // coins", and a logged-in user's balance line is rewritten with two counts. Any other
        // source with shortfallCoin above zero shows "still short N book coins to buy this
        // chapter" instead.
        if (chargeSourceB.equals(chargeSource)) {
            this.hintText.setText("余额不足,本章还需 " + shortfallCoin + " 书币");
            LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
            if (loginUser != null) {
                this.balanceText.setText(String.format("余额： %d书币 + %d书券", new Object[]{Integer.valueOf(ThreadLocalHolder.getQueuedIndex()), Integer.valueOf(loginUser.getUserStatus())}));
            }
        } else if (this.shortfallCoin > 0) {
            this.balanceText.setText("购买本章还差 " + this.shortfallCoin + " 书币");
        }
        // Runs last, after every branch above has set the balance text.
        PayButtonHelper.bindPayButton(this.balanceText, this.chargeButton, 1);
    }

    // Swallows touches on the content panel so they don't reach the dismissing background
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean isLayoutFillWindow() {
        return false;
    }

    @Override
    public int getImmerseMode() {
        return -1;
    }
}
