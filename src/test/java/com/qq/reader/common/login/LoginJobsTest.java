package com.qq.reader.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import account.AccountUtils;
import server.AccountEndpoints;
import server.StubServer;

/**
 * Login in the app after the privacy consent: the login service logs in the account signed in on
 * the device (the server turns its HeyTap token into the app's user); without one it shows its
 * login notice and logs no one in; logging out clears the account and its key.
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

    /** With the account signed in on the device, the login service logs it in straight away. */
    @Test
    public void deviceAccountLogsIn() {
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        StartFlow flow = AccountFlows.appAgreed("target/login");
        AccountFlows.startLogin(flow);
        flow.settle(3);
        assertFalse(flow.shows("登录提示"));
        assertTrue(login().isLogin());
        assertEquals("10000", login().getLoginUIN());
        assertEquals("访客", AccountUtils.getLoginNickname());
    }

    /** After the device account's login the app's requests carry the user's key, so the server knows the user. */
    @Test
    public void loggedInRequestsCarryTheUsersKey() throws IOException {
        StubServer server = StubServer.start();
        server.clearRequests();
        AccountFlows.loggedIn("target/login");
        String key = AccountUtils.getYWKey();
        assertFalse(key.isEmpty());
        String authorization = null;
        for (StubServer.Request request : server.requests()) {
            if (request.path.endsWith("/afterlogin")) {
                authorization = request.headers.get("authorization");
            }
        }
        assertTrue(authorization, authorization != null && authorization.endsWith(" 10000:" + key));
    }

    /** On a new day the same device account's login renews the user's key, without a full login. */
    @Test
    public void aNewDayRenewsTheKey() throws IOException {
        StartFlow flow = AccountFlows.loggedIn("target/login");
        String key = AccountUtils.getYWKey();
        AccountUtils.setLastLoginDate("2000-01-01");
        StubServer server = StubServer.start();
        server.clearRequests();
        AccountFlows.startLogin(flow);
        flow.settle(3);
        assertTrue(login().isLogin());
        assertFalse(AccountUtils.getYWKey().isEmpty());
        assertNotEquals(key, AccountUtils.getYWKey());
        for (StubServer.Request request : server.requests()) {
            assertFalse(request.path, request.path.endsWith("/login/oppo"));
        }
    }

    /** Without an account on the device the login notice comes first; agreeing to it still logs no one in. */
    @Test
    public void withoutDeviceAccountNoOneLogsIn() {
        AccountAgent.signIn(null);
        StartFlow flow = AccountFlows.appAgreed("target/login");
        AccountFlows.startLogin(flow);
        assertTrue(flow.shows("登录提示"));
        flow.screenshot("login-notice");
        flow.click("同意");
        flow.settle(3);
        assertFalse(login().isLogin());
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
        assertEquals("", AccountUtils.getYWKey());
    }
}
