package com.qq.reader.common.login;

import static org.junit.Assert.assertTrue;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import server.StubServer;

/**
 * An account change in the login service goes through the app module's router service
 * (/main/appMoudleService): the tab and preload config is fetched again for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AccountChangeTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void accountChangeFetchesTheUsersConfig() {
        StartFlow flow = AccountFlows.loggedIn("target/login");
        server.clearRequests();
        ServiceLocator.getService(LoginService.class).onAccountChange();
        flow.settle(3);
        boolean fetched = false;
        for (StubServer.Request request : server.requests()) {
            fetched |= request.path.endsWith("preloading/config") && "10000".equals(request.param("uid"));
        }
        assertTrue(server.requests().toString(), fetched);
    }
}
