package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.BpBusinessDeepLinkActivity;
import com.qq.reader.activity.TeenagerModeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import server.StubServer;

/**
 * J30: a link from outside ("uniteqqreader://nativepage/main_tab/...") reaching the running app
 * opens its page (the "me" tab of the main screen) through the URL router; the router takes only the app's own schemes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void outsideLinkOpensItsPage() {
        SettingsStore.setTeenagerMode(0);
        StartFlow flow = new StartFlow(new File("target/p12-deeplink"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerModeActivity.class));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uniteqqreader://nativepage/main_tab/main_tab_my"));
        link.setClass(RuntimeEnvironment.getApplication(), BpBusinessDeepLinkActivity.class);
        Activity deepLink = flow.start(link);
        Intent next = shadowOf(deepLink).getNextStartedActivity();
        assertEquals("com.qq.reader.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("main_tab_my", next.getStringExtra("main_tab_id_tag"));
        assertTrue(next.getBooleanExtra("fromjump", false));
        assertTrue(deepLink.isFinishing());
    }

    @Test
    public void routerTakesOnlyTheAppsOwnSchemes() {
        assertTrue(UrlRouter.canRoute("uniteqqreader://nativepage/search/index"));
        assertTrue(UrlRouter.canRoute("uniteoppobook://nativepage/main_tab/main_tab_my"));
        assertFalse(UrlRouter.canRoute("otherapp://nativepage/search/index"));
        assertFalse(UrlRouter.canRoute("https://web.example/page.html"));
    }
}
