/*
 * Lets a user sign in with an 11-digit phone number and a password. onCreate binds each clickable
 * view to onClick, which picks an action by view id: toggle password masking, flip the agreement
 * checkbox, open help or registration, or start login. Login depends on the agreement flag; if it
 * is unchecked, a privacy dialog must be confirmed first, which also sets the flag before the
 * login runs. doLogin hands the credentials to the shared OtherLoginHelper, and its callback posts
 * results through mHandler, reporting the outcome and closing with RESULT_OK on success.
 */
package com.qq.reader.common.login.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.R;
import com.qq.reader.common.login.view.privacypolicy.PrivacyPolicyTextView;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;

import app.login.LoginCallback;
import app.login.OtherLoginHelper;
import app.util4.ClickGuard;
import app.util4.EmptyTextWatcher;
import app.util4.InputMethodUtils;
import app.ui.toast.ReaderToast;
import app.ad.route.ReaderJumpUtil;
import privacy.dialog.PrivacyDialogHelper;

@Route(path = "/login/pwd")
public class PwdLoginActivity extends ReaderBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        agreementLayout = findViewById(R.id.j);
        agreementLayout.setOnClickListener(this);
        privacyPolicyView = findViewById(R.id.t);
        agreementCheckIcon = findViewById(R.id.i);
        agreementCheckIcon.setOnClickListener(this);
        phoneInput = findViewById(R.id.b);
        passwordInput = findViewById(R.id.c);
        passwordVisibilityIcon = findViewById(R.id.f);
        passwordVisibilityIcon.setOnClickListener(this);
        loginButton = findViewById(R.id.a);
        loginButton.setOnClickListener(this);
        // The button starts disabled because the phone field starts empty; in this class only the
        // watcher below enables it again.
        setLoginButtonEnabled(false);
        helpTextView = findViewById(R.id.u);
        helpTextView.setOnClickListener(this);
        registerTextView = findViewById(R.id.x);
        registerTextView.setOnClickListener(this);

        phoneInput.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The 11-character cap is reapplied on every change, and the button is enabled
                // only at exactly 11 characters, so 10 digits leaves it dimmed and disabled.
                InputMethodUtils.setMaxLength(phoneInput, 11);
                setLoginButtonEnabled(s.length() == 11);
            }
        });
        //过滤手机号的空格
        phoneInput.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        // Page exposure is reported once per onCreate, so a recreated activity reports it again.
        new ExposureEvent.Builder("pwdlogin")
                .setColumnId("page")
                .setItemId("wholePage")
                .build()
                .report();
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("密码登录");
        getReaderActionBar().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public ImageView passwordVisibilityIcon;
    public boolean passwordVisible;
    public ImageView agreementCheckIcon;
    public boolean agreementChecked;
    public TextView helpTextView;
    public TextView registerTextView;
    public EditText phoneInput;
    public EditText passwordInput;
    public Button loginButton;
    public LinearLayout agreementLayout;
    public PrivacyPolicyTextView privacyPolicyView;

    @Override
    public void onClick(View v) {
        // The visibility flag is the only record of which mode is shown, so it must change
        // together with the transformation method and the icon.
        if (v.getId() == R.id.f) {
            if (passwordVisible) {
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisibilityIcon.setImageResource(R.drawable.c);
            } else {
                passwordVisible = true;
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisibilityIcon.setImageResource(R.drawable.d);
            }
        } else if (v.getId() == R.id.a) {
            // With the agreement unchecked, the login and its click report are wrapped in a
            // Runnable that runs only from the privacy dialog's confirm callback.
            if (!agreementChecked) {
                requireAgreement(new Runnable() {
                    @Override
                    public void run() {
                        doLogin();
                        reportButtonClick(1);
                    }
                });
            } else {
                doLogin();
                reportButtonClick(1);
            }
        } else if (v.getId() == R.id.u) {
            ReaderJumpUtil.jumpToHelp(this, 0);
            reportButtonClick(2);
        } else if (v.getId() == R.id.x) {
            // The click is reported before navigating because this page finishes right after the
            // register screen is opened.
            reportButtonClick(3);
            ReaderJumpUtil.jumpToRegister(this);
            finish();
        } else if (v.getId() == R.id.i || v.getId() == R.id.j) {
            // The reported value reflects the new state: 4 after checking, 5 after unchecking.
            setAgreementChecked(!agreementChecked);
            reportButtonClick(agreementChecked ? 4 : 5);
        }
    }

    /**
     * Rapid repeat clicks are dropped by ClickGuard before any validation. The phone number is
     * used as typed while the password is trimmed, so a password of only spaces counts as empty
     * and shows the toast. The credentials go into ContentValues with loginType 0, and the
     * callback is registered on the shared helper before startLogin is called.
     */
    public final void doLogin() {
        if (ClickGuard.isRapidClick()) return;
        String mobileNum = phoneInput.getText().toString();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(mobileNum) || TextUtils.isEmpty(password)) {
            ReaderToast.makeCharText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues value = new ContentValues();
        value.put("password", password);
        value.put("phoneNum", mobileNum);
        value.put("loginType", 0);
        OtherLoginHelper.getInstance(this).setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginError(final String msg, int loginType, final int status_code) {
                // Posting to mHandler runs the toast and the report on the handler's thread rather
                // than on whatever thread delivered the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderToast.makeCharText(PwdLoginActivity.this,
                                msg, Toast.LENGTH_LONG).show();
                        // The failure report carries value 2 and the message with its status code,
                        // so a message "X" with status 401 is sent as "X(401)".
                        new ExposureEvent.Builder("pwdlogin")
                                .setColumnId("login")
                                .setItemId("result")
                                .setItemValue("2")
                                .setExtraInfo(msg + "(" + status_code + ")")
                                .build()
                                .report();

                    }
                });
            }

            @Override
            public void onSetPassword(String login, long guid) {

            }

            @Override
            public void onLoginSuccess(int loginType, boolean mIsLoginSuccess) {
                mHandler.post(new Runnable() {
                    public void run() {
                        new ExposureEvent.Builder("pwdlogin")
                                .setColumnId("login")
                                .setItemId("result")
                                .setItemValue("1")
                                .build()
                                .report();
                        // RESULT_OK tells a caller that started this page for a result that login
                        // succeeded; the success report is sent before the page closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        OtherLoginHelper.getInstance(this).startLogin(PwdLoginActivity.this, value);
    }

    /**
     * The disabled state is shown by alpha 0.3; the null check covers calls made before
     * loginButton is assigned.
     */
    public final void setLoginButtonEnabled(boolean enabled) {
        if (loginButton == null) return;
        loginButton.setEnabled(enabled);
        if (enabled) {
            loginButton.setAlpha(1f);
        } else {
            loginButton.setAlpha(0.3f);
        }
    }

    /**
     * Keeps the flag and the icon in step; if the icon view is not bound yet, only the flag
     * changes.
     */
    public final void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
        if (agreementCheckIcon != null) {
            agreementCheckIcon.setImageResource(checked?R.drawable.a:R.drawable.b);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The values sent are 1 login, 2 help, 3 register, 4 agreement checked and 5 agreement
     * unchecked.
     */
    public final void reportButtonClick(int btnId) {
        new ClickEvent.Builder("pwdlogin")
                .setColumnId("page")
                .setItemId("button")
                .setItemValue(String.valueOf(btnId))
                .build()
                .report();
    }

    /**
     * Only an inserted source exactly equal to one space is replaced with "" and so dropped;
     * returning null leaves any other input unchanged.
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

    /**
     * The dialog is anchored to loginButton. On confirm, the agreement is marked checked before
     * the action runs, so a later login tap skips the dialog; a null action only checks the box.
     */
    public final void requireAgreement(Runnable action) {
        PrivacyDialogHelper
                .showPrivacyDialog(PwdLoginActivity.this, loginButton, new PrivacyDialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setAgreementChecked(true);
                        if(action!=null){
                            action.run();
                        }
                    }
                });
    }
}
