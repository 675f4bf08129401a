package com.qq.reader.common.login;

import android.app.Activity;
import android.widget.EditText;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;

import java.io.File;

import server.AccountEndpoints;

/**
 * Test steps on the way to the account jobs: the app's start up to the main screen, and a phone
 * code login on the login screen the app opens.
 */
public final class AccountFlows {

    private AccountFlows() {
    }

    /** From the launcher through the privacy consent to the main screen. */
    public static StartFlow toMainScreen(String dir) {
        StartFlow flow = new StartFlow(new File(dir));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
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

    /** From the start to a logged-in main screen. */
    public static StartFlow loggedIn(String dir) {
        StartFlow flow = toMainScreen(dir);
        Activity main = flow.current;
        openLogin(flow);
        logInWithCode(flow, AccountEndpoints.SMS_CODE);
        flow.current = main;
        return flow;
    }
}
