package com.qq.reader.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.common.login.activity.MobileLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import account.AccountUtils;
import server.AccountEndpoints;
import server.StubServer;

/**
 * J19 from the app's start: the login service opens the phone login screen; a code sent to the
 * account's phone logs the account in; a wrong code is refused; logging out clears the account.
 * Screenshots under target/login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LoginJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    private static LoginService login() {
        return ServiceLocator.getService(LoginService.class);
    }

    /** J19: phone code login from the main screen. */
    @Test
    public void phoneCodeLogsIn() {
        StartFlow flow = AccountFlows.toMainScreen("target/login");
        Activity screen = AccountFlows.openLogin(flow);
        assertTrue(screen instanceof MobileLoginActivity);
        flow.screenshot("login");
        AccountFlows.logInWithCode(flow, AccountEndpoints.SMS_CODE);
        assertTrue(login().isLogin());
        assertEquals("10000", login().getLoginUIN());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    /** A wrong code is refused: the screen stays, with the server's message, and no one is logged in. */
    @Test
    public void wrongCodeIsRefused() {
        StartFlow flow = AccountFlows.toMainScreen("target/login");
        Activity screen = AccountFlows.openLogin(flow);
        AccountFlows.logInWithCode(flow, "000000");
        flow.screenshot("wrong-code");
        assertFalse(login().isLogin());
        assertFalse(screen.isFinishing());
        assertEquals("", AccountUtils.getLoginUIN());
    }

    /** Logging out clears the account. */
    @Test
    public void logoutClearsTheAccount() {
        AccountFlows.loggedIn("target/login");
        assertTrue(login().isLogin());
        login().logout();
        assertFalse(login().isLogin());
        assertEquals("", AccountUtils.getLoginUIN());
        assertEquals(-1, AccountUtils.getLoginType());
    }
}
