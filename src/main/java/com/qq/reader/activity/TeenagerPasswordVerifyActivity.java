/*
 * Turns teenager mode off after the user types the stored password. The field, dots and next
 * button behave as on the setup screen: the watcher refreshes the dots and button state, and a
 * press runs verifyPassword. A correct entry sets the mode to 0, opens the main tab's my page
 * through the URL router, and finishes. A wrong entry clears the field. Back and home open the
 * teenager book list instead of closing this screen, and the feedback row opens the feedback page.
 */
package com.qq.reader.activity;

import app.settings.SettingsStore;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.widget.ReaderButton;

@Route(path = "/main/teenagerModePasswordVerify")
public class TeenagerPasswordVerifyActivity extends ReaderBaseActivity {
    public TextView titleView;
    public ReaderButton nextButton;
    public EditText passwordInput;
    public TextView[] dotViews;
    public View feedbackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_password_verify);
        setSwipeBackEnable(false);

        titleView = findViewById(R.id.txvTitle);
        nextButton = findViewById(R.id.btnNext);
        passwordInput = findViewById(R.id.edtPassword);
        dotViews = new TextView[4];
        dotViews[0] = findViewById(R.id.dot1);
        dotViews[1] = findViewById(R.id.dot2);
        dotViews[2] = findViewById(R.id.dot3);
        dotViews[3] = findViewById(R.id.dot4);

        View.OnClickListener dotClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        };
        for (TextView dot : dotViews) {
            dot.setOnClickListener(dotClick);
        }

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDots();
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPassword();
            }
        });

        feedbackLayout = findViewById(R.id.layoutFeedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderJumpUtil.goFeedback(TeenagerPasswordVerifyActivity.this, null);
            }
        });

        updateDots();
        updateNextButtonState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home, like back, opens the teenager book list rather than finishing, so the mode can
            // only be turned off through a correct password.
            ReaderJumpUtil.goTeenagerModeBookList(this);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("关闭青少年模式");
        getReaderActionBar().show();
        getReaderActionBar().setBackgroundColor(Color.parseColor("#F0F1F2"));
        showKeyboard();
    }

    /**
     * Focuses the field now and shows the keyboard 200 ms later from the view's queue; this runs
     * on every resume and on every dot tap.
     */
    public final void showKeyboard() {
        passwordInput.requestFocus();
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.SoftInput.show(passwordInput, TeenagerPasswordVerifyActivity.this);
            }
        }, 200);
    }

    public final void updateNextButtonState() {
        if (nextButton == null) return;
        // The button is enabled only at exactly four characters, so a button press runs
        // verifyPassword only on a four-character entry.
        boolean enabled = passwordInput.getText().length() == 4;
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    public final void updateDots() {
        int len = passwordInput.getText().length();
        // With len characters typed, dots 0 to len-1 are filled and the rest are empty; for
        // example, 3 characters fill three dots.
        for (int i = 0; i < dotViews.length; i++) {
            if (i < len) {
                dotViews[i].setBackgroundResource(R.drawable.password_dot_filled);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.password_dot_empty);
            }
        }
    }

    public final void verifyPassword() {
        String pwd = passwordInput.getText().toString();
        // If no password is stored, pwd.equals(stored) is false for every entry, so the mode
        // cannot be turned off here.
        String stored = SettingsStore.getTeenagerPassword();
        if (pwd.equals(stored)) {
            SettingsStore.setTeenagerMode(0);
            ToastUtil.show(this, "已关闭青少年模式");
            // The target is the channel's unified scheme followed by the path of the main tab's my
            // page.
            String target = ChannelChecker.getUniteScheme() + "nativepage/main_tab/main_tab_my";
            UrlRouter.openUrl(this, target);
            finish();
        } else {
            ToastUtil.show(this, "密码错误，请重新输入");
            // After clearing, the explicit updates leave every dot empty and the button disabled
            // until four new characters are typed.
            passwordInput.setText("");
            updateDots();
            updateNextButtonState();
        }
    }

    @Override
    public void onBackEvent() {
        ReaderJumpUtil.goTeenagerModeBookList(this);
    }
}
