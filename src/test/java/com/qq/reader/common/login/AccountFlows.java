package com.qq.reader.common.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.BaseApplication;

import java.io.File;

import server.AccountEndpoints;

/**
 * Test steps on the way to the account jobs: the app after the privacy consent (as the splash
 * screen leaves it), and a phone code login on the login screen the app opens.
 */
public final class AccountFlows {

    private AccountFlows() {
    }

    /**
     * The app as the splash screen leaves it once the privacy policy is agreed (network allowed,
     * the after-consent startup run), with a page of the app's to start from.
     */
    public static StartFlow appAgreed(String dir) {
        AbsReaderApplication app = (AbsReaderApplication) BaseApplication.Companion.getInstance();
        app.setAllowNet(true);
        app.initAfterProtocolAgreed(true);
        StartFlow flow = new StartFlow(new File(dir));
        flow.start(new Intent(app, ReaderBaseActivity.class));
        return flow;
    }

    /** Asks the login service to log in and follows to the login screen it opens. */
    public static Activity openLogin(StartFlow flow) {
        ServiceLocator.getService(LoginService.class).startLogin(flow.current);
        return flow.follow(5);
    }

    /** On the phone login screen: asks for a code, enters {@code code}, agrees and logs in. */
    public static void logInWithCode(StartFlow flow, String code) {
        Activity login = flow.current;
        ((EditText) login.findViewById(R.id.acc_ml_et_phone)).setText(AccountEndpoints.PHONE);
        flow.click("获取验证码");
        flow.settle(3);
        ((EditText) login.findViewById(R.id.acc_ml_et_validate_code)).setText(code);
        login.findViewById(R.id.acc_ml_iv_agreement).performClick();
        flow.click("登录");
        flow.settle(5);
    }

    /** The agreed app, logged in, back on the page it started from. */
    public static StartFlow loggedIn(String dir) {
        StartFlow flow = appAgreed(dir);
        Activity main = flow.current;
        openLogin(flow);
        logInWithCode(flow, AccountEndpoints.SMS_CODE);
        flow.current = main;
        return flow;
    }
}
