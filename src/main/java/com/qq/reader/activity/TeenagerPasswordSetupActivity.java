/*
 * Sets the teenager-mode password in two rounds on one screen, then turns the mode on. The
 * confirming flag selects the round: the first press of the next button saves the entry in
 * firstPassword and clears the field, and the second press compares the new entry against it. A
 * match stores the password, sets teenager mode to 1 and opens the teenager book list. A mismatch
 * shows a toast and resets to the first round. A text watcher keeps the four dots and the button
 * in step with the field's length.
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
import com.qq.reader.common.utils.Utility;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.widget.ReaderButton;

@Route(path = "/main/teenagerModePasswordSetup")
public class TeenagerPasswordSetupActivity extends ReaderBaseActivity {
    public TextView titleView;
    public ReaderButton nextButton;
    public EditText passwordInput;
    public TextView[] dotViews;

    public String firstPassword;
    /**
     * True only after a first entry has been saved; whenever it is true, firstPassword is
     * non-null.
     */
    public boolean confirming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_password_setup);
        setSwipeBackEnable(false);

        titleView = findViewById(R.id.txvTitle);
        nextButton = findViewById(R.id.btnNext);
        passwordInput = findViewById(R.id.edtPassword);
        dotViews = new TextView[4];
        dotViews[0] = findViewById(R.id.dot1);
        dotViews[1] = findViewById(R.id.dot2);
        dotViews[2] = findViewById(R.id.dot3);
        dotViews[3] = findViewById(R.id.dot4);

        confirming = false;

        View.OnClickListener dotClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        };
        // Tapping any dot brings the keyboard back, since typing goes into passwordInput, not the
        // dots.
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

        // The first entry is kept; the second entry must match it
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = passwordInput.getText().toString();
                if (!confirming) {
                    firstPassword = pwd;
                    confirming = true;
                    passwordInput.setText("");
                    titleView.setText("请确认密码");
                    nextButton.setText("开启青少年模式");
                    updateDots();
                    updateNextButtonState();
                } else {
                    // The strings must match exactly. For example, 1234 then 1243 fails, and both
                    // entries are discarded.
                    if (firstPassword.equals(pwd)) {
                        SettingsStore.setTeenagerPassword(pwd);
                        SettingsStore.setTeenagerMode(1);
                        // The book list screen is opened before this one finishes.
                        ReaderJumpUtil.goTeenagerModeBookList(TeenagerPasswordSetupActivity.this);
                        finish();
                    } else {
                        ToastUtil.show(TeenagerPasswordSetupActivity.this, "两次输入的密码不一致，请重新设置");
                        confirming = false;
                        firstPassword = null;
                        passwordInput.setText("");
                        titleView.setText("启动未成年人模式，需先设置独立密码");
                        nextButton.setText("下一步");
                        updateDots();
                        updateNextButtonState();
                    }
                }
            }
        });

        // Runs once at start, so the dots show empty and the button is disabled before any typing.
        updateDots();
        updateNextButtonState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("设置密码");
        getReaderActionBar().show();
        getReaderActionBar().setBackgroundColor(Color.parseColor("#F0F1F2"));
        showKeyboard();
    }

    public final void showKeyboard() {
        passwordInput.requestFocus();
        // Focus is requested at once, but the keyboard is shown 200 ms later through the view's
        // queue. This runs on every resume and on every dot tap.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.SoftInput.show(passwordInput, TeenagerPasswordSetupActivity.this);
            }
        }, 200);
    }

    public final void updateNextButtonState() {
        if (nextButton == null) return;
        // Enabled only at exactly four characters. At 3 the button stays disabled at alpha 0.3; at
        // 4 it is enabled at full alpha.
        boolean enabled = passwordInput.getText().length() == 4;
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    public final void updateDots() {
        int len = passwordInput.getText().length();
        for (int i = 0; i < dotViews.length; i++) {
            // The first len dots are filled and the rest stay empty; with 2 characters, dots 0 and
            // 1 are filled and dots 2 and 3 are empty.
            if (i < len) {
                dotViews[i].setBackgroundResource(R.drawable.password_dot_filled);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.password_dot_empty);
            }
        }
    }

    @Override
    public void onBackEvent() {
        // Back, like home, only finishes this screen, so the stored mode and password stay as they
        // were.
        finish();
    }
}
