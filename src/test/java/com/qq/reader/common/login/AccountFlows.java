package com.qq.reader.common.login;

import android.content.Intent;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.BaseApplication;

import java.io.File;

import app.account.AccountManager;
import app.account.LoginUser;
import app.account.LoginUserImpl;
import server.AccountEndpoints;

/**
 * Test steps on the way to the account jobs: the app after the privacy consent (as the splash
 * screen leaves it), and a login through the login service, which in this build's OPPO channel
 * signs in with the device's HeyTap account.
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

    /** Asks the login service to log in; it shows its login notice first to a user who has not agreed to it. */
    public static void startLogin(StartFlow flow) {
        ServiceLocator.getService(LoginService.class).startLogin(flow.current);
        flow.settle(1);
    }

    /** A signed-in reader (user 10001) as the app's login holders tell it, with no login run. */
    public static void signedIn() {
        final LoginUser user = new LoginUserImpl() {
            @Override
            public String getLoginUin() {
                return "10001";
            }
        };
        AccountManager.Companion.setLoginState(() -> true);
        AccountManager.Companion.setLoginSession(() -> user);
    }

    /** The agreed app, logged in with the account signed in on the device, on the page it started from. */
    public static StartFlow loggedIn(String dir) {
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        StartFlow flow = appAgreed(dir);
        startLogin(flow);
        flow.settle(3);
        for (int i = 0; i < 30 && !ServiceLocator.getService(LoginService.class).isLogin(); i++) {
            flow.settle(1); // the login's answer, later on a busy machine
        }
        return flow;
    }
}
