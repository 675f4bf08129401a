/*
 * Collects a new password twice and submits it for the account identified by the "ywKey" and
 * "ywGuid" intent extras, finishing with RESULT_OK on success. onClick checks a submit tap in
 * order (length 8 to 16, then a match between both fields, then letters and digits only) and then
 * calls submitSignUp, which passes the password to the login agent and reacts through a
 * LoginCallback. Each of the two visibility toggles pairs a boolean with a transformation method.
 * finish is overridden and gated by finishAllowed: until a submission succeeds, a finish call
 * shows a confirmation dialog instead, and in this class only that dialog's exit button or a
 * success closes the page.
 */
package com.qq.reader.common.login.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.ReaderButton;

import app.login.LoginCallback;
import app.login.OtherLoginHelper;
import app.ui.toast.ReaderToast;
import app.util4.InputMethodUtils;

/**
 *  密码不能有空格 @see NoSpaceInputFilter 8-16 位，只能由字母和数字组成，两次密码一致
 */
@Route(path = "/login/setPwd")
public class SetPasswordActivity extends ReaderBaseActivity implements View.OnClickListener {

    public TextView hintText;
    public ImageView passwordToggle;
    public ImageView confirmToggle;
    public EditText confirmPasswordInput;
    public EditText passwordInput;
    public ReaderButton submitButton;
    /**
     * Submission happens only when this key is non-empty and thirdPartyGuid is positive.
     */
    public String thirdPartyKey;
    public long thirdPartyGuid;
    /**
     * The phone number is only displayed in the hint text and is never sent.
     */
    public String phoneNumber;
    public boolean passwordVisible;
    public boolean confirmVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);

        hintText = findViewById(R.id.v);
        submitButton = findViewById(R.id.a);
        submitButton.setOnClickListener(this);

        passwordInput = findViewById(R.id.m);
        // Both fields share the single-space filter, so a typed space never enters either
        // password.
        passwordInput.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        confirmPasswordInput = findViewById(R.id.l);
        confirmPasswordInput.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        passwordToggle = findViewById(R.id.g);
        passwordToggle.setOnClickListener(this);
        confirmToggle = findViewById(R.id.h);
        confirmToggle.setOnClickListener(this);

        if (getIntent() != null) {
            thirdPartyKey = getIntent().getStringExtra("ywKey");
            // A missing guid defaults to 0, which fails the guid > 0 check in onClick, so
            // submission never happens.
            thirdPartyGuid = getIntent().getLongExtra("ywGuid", 0);
            phoneNumber = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                hintText.setText("注册手机号 +86 " + phoneNumber);
            }
        }
        new ExposureEvent.Builder("pwdsetting")
                .setColumnId("page")
                .setItemId("wholePage")
                .build()
                .report();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodUtils.hideKeyboard(passwordInput);
        // Passing null removes every pending runnable and message, so a toast or finish posted by
        // a late callback is dropped once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("设置密码");
        getReaderActionBar().show();
        // The keyboard is requested for the first password field on every resume, not only on
        // creation.
        InputMethodUtils.showKeyboard(passwordInput);
    }

    /**
     * Matches only when the whole string is one or more ASCII letters or digits: "abc12345"
     * passes, "abc_1234" fails, and an empty string fails because of the +.
     */
    public final boolean isAlphanumeric(String str) {
        return str.matches("^[a-zA-Z0-9]+$");
    }

    /**
     * The order of steps matters for the finish gate. The error path clears finishAllowed so a
     * later close still asks first. The success path sets it true before posting finish(), so the
     * posted call passes straight to the platform finish instead of showing the exit dialog.
     */
    public final void submitSignUp(String password) {
        OtherLoginHelper.getInstance(this).getAgent()
                .setPassword(this, thirdPartyKey, thirdPartyGuid, password, new LoginCallback() {
                    @Override
                    public void onLoginError(String msg, int loginType, int status_code) {
                        finishAllowed = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ReaderToast.makeCharText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Unlike the toast, the failure report is sent directly on the callback's
                        // thread rather than posted.
                        new ExposureEvent.Builder("pwdsetting")
                                .setColumnId("signup")
                                .setItemId("result")
                                .setItemValue("2")
                                .setExtraInfo(msg)
                                .build()
                                .report();
                    }

                    @Override
                    public void onLoginSuccess(int loginType, boolean mIsLoginSuccess) {
                        finishAllowed = true;
                        new ExposureEvent.Builder("pwdsetting")
                                .setColumnId("signup")
                                .setItemId("result")
                                .setItemValue("1")
                                .build()
                                .report();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onSetPassword(String login, long guid) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a) {
            //设置密码并注册
            String pwd = passwordInput.getText().toString().trim();
            String con = confirmPasswordInput.getText().toString().trim();
            // Lengths are measured after trimming, so "  abcd1234  " counts as 8. The checks run
            // in order: "abcdefgh1234567890" (18 characters) fails the length check, and
            // "abc12345" typed in both fields passes all three.
            if (pwd.length() >= 8 && pwd.length() <= 16) {
                if (pwd.equals(con)) {
                    // 正则表达式，检查是否只由字母和数字组成
                    if (isAlphanumeric(pwd)) {
                        // 只含字母和数字，执行密码设置逻辑
                        if (!TextUtils.isEmpty(thirdPartyKey) && thirdPartyGuid > 0) {
                            // When the key is empty or the guid is not positive, the tap does
                            // nothing: no toast, no request and no report.
                            submitSignUp(pwd);
                            new ClickEvent.Builder("pwdsetting")
                                    .setColumnId("signup")
                                    .setItemId("button")
                                    .build()
                                    .report();
                        }
                    } else {
                        ReaderToast.makeCharText(this, "密码必须包含字母和数字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 两次密码不一致
                    ReaderToast.makeCharText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 密码长度不在指定范围内
                ReaderToast.makeCharText(this, "8-16位字符，必须包含字母和数字", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.g) {
            //切换密码可见
            if (passwordVisible) {
                // The flag and the transformation change together; HideReturnsTransformationMethod
                // shows the typed characters as plain text.
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.d);
            } else {
                passwordVisible = true;
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.c);
            }
        } else if (v.getId() == R.id.h) {
            //切换确认密码可见
            if (confirmVisible) {
                // Same pairing as the first toggle, applied to the confirmation field and its own
                // flag.
                confirmVisible = false;
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmToggle.setImageResource(R.drawable.d);
            } else {
                confirmVisible = true;
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmToggle.setImageResource(R.drawable.c);
            }
        }
    }

    /**
     * Starts false; in this class only onLoginSuccess sets it to true.
     */
    public boolean finishAllowed;

    @Override
    public void finish() {
        if (!finishAllowed) {
            // The dialog cannot be cancelled and ignores outside touches, so one of its two
            // buttons must be chosen. "继续设置" only dismisses it and reports value 1, and "确认退出"
            // reports value 2 before closing.
            AlertDialogWrapper create2 = new AlertDialogWrapper.Builder(this)
                    .setTitleText("退出密码设置？")
                    .setMessage2("完成设置即可登陆成功")
                    .setPositiveButtonText("继续设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new ClickEvent.Builder("pwdsetting")
                                    .setColumnId("exit")
                                    .setItemId("pop")
                                    .setItemValue("1")
                                    .build().report();
                        }
                    }).setNegativeButtonText("确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ClickEvent.Builder("pwdsetting")
                                    .setColumnId("exit")
                                    .setItemId("pop")
                                    .setItemValue("2")
                                    .build().report();
                            dialog.dismiss();
                            // The qualified super call reaches the platform finish directly;
                            // calling finish() here would go through this override again and
                            // reopen the dialog while finishAllowed is false.
                            SetPasswordActivity.super.finish();
                        }
                    }).setCancelableFlag(false).create2();
            create2.setCanceledOnTouchOutside(false);
            create2.show();
            // The exposure is reported each time the dialog is shown, so repeated close attempts
            // report repeatedly.
            new ExposureEvent.Builder("pwdsetting")
                    .setColumnId("exit")
                    .setItemId("pop")
                    .build()
                    .report();
        } else {
            super.finish();
        }
    }
    /**
     * Same rule as the phone filter in PwdLoginActivity: only an inserted source equal to one
     * space is dropped.
     */
    public static class NoSpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        }
    }
}
