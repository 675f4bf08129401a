/*
 * Phone-number login screen. The user types a number and taps get-code; the SMS code request goes
 * through the shared OtherLoginHelper agent. Its success callback stores the returned session key,
 * starts the resend countdown and focuses the code field. Tapping login sends the code, phone
 * number and login type through the same helper, whose callback reports the result and finishes
 * with RESULT_OK on success. While the agreement box is unchecked, a login tap first goes through
 * the privacy dialog, and its confirmation ticks the box and then logs in.
 */
package com.qq.reader.common.login.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.R;
import com.qq.reader.common.login.view.privacypolicy.PrivacyPolicyTextView;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.callback2.ResponseCallback;
import app.login.LoginCallback;
import app.login.OtherLoginHelper;
import app.login2.YwLoginCallback;
import app.ui.toast.ReaderToast;
import app.util4.ClickGuard;
import app.util4.EmptyTextWatcher;
import app.util4.InputMethodUtils;
import app.util4.LoginUtils;
import app.util4.SmsCountdown;
import privacy.dialog.PrivacyDialogHelper;

import org.json.JSONObject;

/**
 * Reached through the ARouter path /login/phone. onCreate inflates the layout, wires every
 * listener in initViews and then reports the page view.
 */
@Route(path = "/login/phone")
public class MobileLoginActivity extends ReaderBaseActivity implements View.OnClickListener {

    private static final String TAG = "MobileLoginActivity";
    public ImageView ivClearPhone;
    public ImageView ivMobileIcon;
    public TextView tvCancel;
    public TextView tvCountryCode;
    public EditText etPhone;
    public EditText etPasswordInput;
    public EditText etValidateCode;
    public TextView tvGetCode;
    public LinearLayout layoutAgreement;
    public Button btnLogin;
    public ImageView ivAgreementCheck;
    public View viewLoginHint;

    public View viewPasswordLogin;

    public PrivacyPolicyTextView tvPrivacyPolicy;

    /**
     * 收到验证码发送回调后的后续动作
     * 2：重新发送验证码
     * 1：直接登录
     */
    public int loginMode = -1;

    /**
     * Trimmed phone text, captured when a code is requested or sent. doLogin reads this field
     * rather than the live input.
     */
    public String phoneNumber;
    /**
     * Set by either send-code callback. doLogin refuses to proceed while it is null or empty.
     */
    public String sessionKey;
    /**
     * Created on the first successful code request and reused afterwards.
     */
    public SmsCountdown countDownTimer;
    /**
     * Gates the login tap. It is toggled by the checkbox and set to true when the privacy dialog
     * is confirmed.
     */
    public boolean agreementChecked = false;

    /**
     * While false, the code field rejects focus and shows a toast.
     */
    public boolean privacyAgreed = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "MobileLoginActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login_layout);
        initViews();
        (new StatEvent.Builder("login").setPage("page").setTarget("wholePage").build()).report();
    }

    /**
     * Drops input only when the inserted text is exactly one space. Returning null keeps the
     * source unchanged, so pasted text that contains spaces is accepted.
     */
    public static class NoSpaceInputFilter implements InputFilter {
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend
        ) {
            if (source.equals(" ")) {
                return "";
            }

            return null;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * The login button starts disabled.
     */
    public final void initViews() {

        ivClearPhone = findViewById(R.id.iv_acc_ml_clear_phone);
        tvCancel = findViewById(R.id.acc_ml_tv_cancel);
        tvCountryCode = findViewById(R.id.acc_ml_tv_country_code);
        etPhone = findViewById(R.id.acc_ml_et_phone);
        tvGetCode = findViewById(R.id.acc_ml_tv_get_code);
        etValidateCode = findViewById(R.id.acc_ml_et_validate_code);
        btnLogin = findViewById(R.id.acc_ml_btn_login);
        viewLoginHint = findViewById(R.id.mobile_login_hint);

        etPasswordInput = findViewById(R.id.et_password_input);
        ivMobileIcon = findViewById(R.id.iv_mobile_icon);

        viewPasswordLogin = findViewById(R.id.tv_password_login);

        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        layoutAgreement = findViewById(R.id.layout_acc_ml_agreement);
        layoutAgreement.setOnClickListener(this);
        ivAgreementCheck = findViewById(R.id.acc_ml_iv_agreement);
        ivAgreementCheck.setOnClickListener(this);

        viewLoginHint.setVisibility(View.GONE);

        setLoginButtonEnabled(false);

        etValidateCode.setMaxLines(6);
        privacyAgreed = true;

        ivClearPhone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        viewPasswordLogin.setOnClickListener(this);

        etPhone.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Domestic numbers are capped at 11 characters and foreign ones at 15. The cap is
                // reapplied on every text change.
                if (!LoginUtils.isForeignRegion(tvCountryCode.getText().toString())) {
                    InputMethodUtils.setMaxLength(etPhone, 11);
                    setLoginButtonEnabled(s.length() == 11);
                } else {
                    InputMethodUtils.setMaxLength(etPhone, 15);
                    setLoginButtonEnabled(s.length() >= 6);
                }

                ivClearPhone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                // This final call overrides the two above. The button therefore ends enabled
                // exactly when both the phone and code fields are non-empty; for example, 11
                // digits with an empty code field leaves it disabled.
                setLoginButtonEnabled(s.length() > 0 && etValidateCode.getText().toString().length() > 0);
            }
        });

        etPhone.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        etValidateCode.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the code at 6 characters and mirrors the phone watcher's rule for the
                // button.
                InputMethodUtils.setMaxLength(etValidateCode, 6);

                setLoginButtonEnabled(s.length() > 0 && etPhone.getText().toString().length() > 0);
            }
        });

        etValidateCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard and consumes the event. Other actions
                // return false, so their default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        etValidateCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is bounced back out with a "get code first" toast until privacyAgreed is
                // true.
                if (hasFocus && !privacyAgreed) {
                    etValidateCode.clearFocus();
                    ReaderToast.makeTextRes(getApplicationContext(), R.string.login_get_code_first, Toast.LENGTH_SHORT).show();
                }
            }
        });

        etValidateCode.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.acc_ml_btn_login) {
            // Without a ticked agreement, the login waits for the privacy dialog's confirmation.
            // That confirmation ticks the box before the deferred login and click report run.
            if (!agreementChecked) {
                checkPrivacyThen(new Runnable() {
                    @Override
                    public void run() {
                        loginAfterAgreement(true);
                        reportClick(2);
                    }
                });
                return;
            }

            loginAfterAgreement(true);
            reportClick(2);
        }
        // This is a separate if chain, but the ids are distinct, so a login tap matches none of
        // its branches.
        if (id == R.id.acc_ml_tv_country_code) {
            onCountryCodeClick();
        } else if (id == R.id.acc_ml_tv_get_code) {
            // Rapid repeat taps are ignored, so a double tap cannot send two code requests.
            if (ClickGuard.isRapidClick()) {
                return;
            }
            checkPhoneAndSendCode(true);
            reportClick(1);
        } else if (id == R.id.tv_password_login) {
            onPasswordLoginClick();
        } else if (id == R.id.acc_ml_tv_cancel) {
            ReaderJumpUtil.jumpToHome(this);
            reportClick(3);
            finish();
        } else if (id == R.id.iv_acc_ml_clear_phone) {
            etPhone.setText("");
        } else if (id == R.id.acc_ml_iv_agreement || id == R.id.layout_acc_ml_agreement) {
            // Toggles first, then reports the new state: going from unchecked to checked reports
            // 4, and from checked to unchecked reports 5.
            setAgreementChecked(!agreementChecked);
            reportClick(agreementChecked ? 4 : 5);
        }
    }

    /**
     * Shows the dialog anchored on the login button. Confirming ticks the agreement and then runs
     * the action, if one was given.
     */
    public final void checkPrivacyThen(Runnable action) {
        PrivacyDialogHelper.showPrivacyDialog(this, btnLogin, new PrivacyDialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                setAgreementChecked(true);
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    public final void onCountryCodeClick() {
    }

    public final void onPasswordLoginClick() {
    }

    /**
     * With "+86" and a phone number that LoginUtils.isNotEmpty rejects, a format toast is shown.
     * Otherwise, when the network check passes, exactly 11 characters are required whatever the
     * country code; for example, a 10-digit entry gets the length toast. A failed network check
     * shows a not-connected toast.
     */
    public final void checkPhoneAndSendCode(boolean select) {

        phoneNumber = etPhone.getText().toString().trim();
        boolean checkCn = tvCountryCode.getText().toString().equals("+86");
        if (checkCn && !LoginUtils.isNotEmpty(phoneNumber)) {
            ReaderToast.makeCharText(this, getString(R.string.login_phone_format_error), Toast.LENGTH_SHORT).show();
        } else if (NetworkInterceptUtils.isNetReqInterceptEnabled() || NetworkInterceptUtils.isWifiNetwork()) {
            if (phoneNumber.length() == 11) {
                requestSmsCode();
            } else {
                ReaderToast.makeCharText(this, getString(R.string.login_phone_length_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            ReaderToast.makeCharText(this, "网络未连接，请设置网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the countdown once, bound to the get-code view; its finish listener makes that view
     * clickable again. A new run starts only after the previous run has finished, and a call
     * during a run just keeps the view unclickable.
     */
    public final void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new SmsCountdown(100);
            countDownTimer.setView(tvGetCode);
            countDownTimer.setFinishListener(new SmsCountdown.FinishListener() {
                @Override
                public void finish() {
                    tvGetCode.setClickable(true);
                }
            });
        }
        if (countDownTimer.finished) {
            countDownTimer.setDuration(60, 1);
            countDownTimer.createTimer();
            countDownTimer.start();
        } else {
            tvGetCode.setClickable(false);
        }
    }

    public final void requestSmsCode() {
        // Clears both the password and code inputs before a new code is requested.
        etPasswordInput.setText("");
        etValidateCode.setText("");

        String countryCode = tvCountryCode.getText().toString();
        // Domestic numbers are sent bare, while foreign ones get the country code prepended; for
        // example, "+1" and "5551234567" become "+15551234567".
        String simPhoneNumber = !LoginUtils.isForeignRegion(countryCode) ? phoneNumber : (countryCode + phoneNumber);
        OtherLoginHelper.getInstance(this).getAgent().sendSmsCode(this, simPhoneNumber, 1
                , mobileValidateCallback);
    }

    /**
     * Handles the reply to sendSmsCode. An error goes to onLoginFailed, with the error code passed
     * in the loginType slot.
     */
    public ResponseCallback mobileValidateCallback = new ResponseCallback() {
        @Override
        public void onError(int i, String s) {
            Log.e(TAG, "MobileLoginActivity ILoginMobileValidateCallBack onError message: " + s);
            onLoginFailed(i, s);
        }

        @Override
        public void onSuccess(String s) {
            Log.i(TAG, "MobileLoginActivity ILoginMobileValidateCallBack onSuccess checkCodeSessionKey: " + s);
            // The countdown starts and the session key is stored before the code field takes
            // focus, so a login attempt right after this finds a key.
            startCountDown();
            privacyAgreed = true;
            MobileLoginActivity.this.sessionKey = s;
            etValidateCode.requestFocus();
        }
    };

    /**
     * Handler keyed on loginMode. After a code is sent, it stores the session key and rereads the
     * phone field, then resends for mode 2 or logs in for mode 1. With the initial value of -1,
     * neither branch runs. Its other callbacks only log or show a toast.
     */
    public YwLoginCallback sendCodeCallback = new YwLoginCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            Log.i(TAG, "YWCallBack onSuccess");
        }

        @Override
        public void onSendPhoneCode(String sessionKey) {
            Log.i(TAG, "YWCallBack onSendPhoneCode: " + "sessionKey: " + sessionKey);
            MobileLoginActivity.this.sessionKey = sessionKey;
            phoneNumber = etPhone.getText().toString().trim();
            if (loginMode == 2) {
                requestSmsCode();
            }
            if (loginMode == 1) {
                doLogin();
            }
        }

        @Override
        public void onError(int i, String s) {
            Log.e(TAG, "YWCallBack onError code: " + i + " message: " + s);
            ReaderToast.makeCharText(getApplicationContext(), s + "(" + i + ")", Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onCheckAccount(boolean b) {
            Log.i(TAG, "MobileLoginActivity YWCallBack onCheckAccount b: " + b);
        }

        @Override
        public void onAutoCheckLoginStatus(int i, String s, JSONObject jsonObject) {
            Log.i(TAG, "MobileLoginActivity YWCallBack onAutoCheckLoginStatus i: " + i + " s: " + s);
        }

        @Override
        public void onVerifyCodeLogin(String s, String s1) {
            Log.i(TAG, "YWCallBack onVerifyCodeLogin s: " + s + " s1: " + s1);
        }
    };

    /**
     * Rapid repeat calls are dropped. Without a session key, the user is told to get a code first
     * and nothing is sent.
     */
    public final void doLogin() {
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (TextUtils.isEmpty(sessionKey)) {
            ReaderToast.makeTextRes(this, R.string.login_get_code_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // The code comes from the live field, but the phone number comes from the stored
        // phoneNumber.
        String validateCode = etValidateCode.getText().toString().trim();

        String countryCode = tvCountryCode.getText().toString();
        String simPhoneNumber = !LoginUtils.isForeignRegion(countryCode) ? phoneNumber : (countryCode + phoneNumber);

        // Packs the trimmed code, the possibly prefixed phone number and login type 1 for
        // startLogin.
        ContentValues contentValues = new ContentValues();
        contentValues.put("validateCode", validateCode);
        contentValues.put("phoneNum", simPhoneNumber);
        contentValues.put("loginType", 1);

        // Replaces the result listener on the shared helper instance before starting the login.
        OtherLoginHelper.getInstance(this).setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginError(String message, int code, int loginType) {
                Log.e(TAG, "MobileLoginActivity onError message: " + message);
                // The error's loginType, not its code, is what appears in brackets in the failure
                // report.
                onLoginFailed(loginType, message);
            }

            @Override
            public void onLoginSuccess(int loginType, boolean isNewLogIn) {
                Log.e(TAG, "MobileLoginActivity onSuccess loginType: " + loginType);
                // The success report, the OK result and finish all run through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new StatEvent.Builder("login").setPage("login").setTarget("result").setValue("1").build().report();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onSetPassword(String token, long timestamp) {
                // Opens the set-password screen with the token, the timestamp and the stored phone
                // number.
                ReaderJumpUtil.openSetPassword(MobileLoginActivity.this, token, timestamp, phoneNumber);
            }
        });
        OtherLoginHelper.getInstance(this).startLogin(this, contentValues);
    }

    public final void loginAfterAgreement(boolean select) {
        doLogin();
    }

    /**
     * Posts through mHandler a long toast of the message and a login result event with value "2",
     * adding message(loginType) as the extra.
     */
    public final void onLoginFailed(final int loginType, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ReaderToast.makeCharText(MobileLoginActivity.this, message, Toast.LENGTH_LONG).show();
                new StatEvent.Builder("login")
                        .setPage("login")
                        .setTarget("result")
                        .setValue("2")
                        .setExtra(message + "(" + loginType + ")")
                        .build()
                        .report();
            }
        });
    }

    /**
     * The null guard covers calls made before initViews has assigned the button. A disabled button
     * is drawn at 0.3 alpha.
     */
    public final void setLoginButtonEnabled(boolean enable) {
        if (btnLogin == null) {
            return;
        }
        btnLogin.setEnabled(enable);
        if (enable) {
            btnLogin.setAlpha(1.0f);
        } else {
            btnLogin.setAlpha(0.3f);
        }
    }

    /**
     * Keeps the flag and the checkbox icon in step; the icon update is skipped if the view is not
     * yet bound.
     */
    public final void setAgreementChecked(boolean agreementChecked) {
        this.agreementChecked = agreementChecked;
        if (ivAgreementCheck != null) {
            ivAgreementCheck.setImageResource(agreementChecked ? R.drawable.login_rectangle_select : R.drawable.login_rectangle_unselect);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset and the action bar shown on every resume.
        getReaderActionBar().setTitle("手机登录");
        getReaderActionBar().show();
    }

    /**
     * Button values are 1 for get-code, 2 for login, 3 for cancel, 4 for agreement ticked and 5
     * for agreement unticked.
     */
    public final void reportClick(int button) {
        new ClickEvent.Builder("login").setPage("page").setTarget("button").setValue(String.valueOf(button)).build().report();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "MobileLoginActivity onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 300001, an OK result is passed on as this screen's OK result and the
        // screen closes. Any other result shows a toast asking the user to retry.
        if (requestCode == 300001) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                ReaderToast.makeCharText(MobileLoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
