/*
 * Checks the update flow two ways: end to end through the settings screen against the stub server,
 * and directly on UpgradeRouterServiceImpl.saveUpdate with hand-written answers. The end-to-end
 * test reads its results from CommonConfig's static update fields and from the latest toast.
 * Between its two checks it lowers latestVersionCode in the server's DataSet, then restores it.
 * The stub server is started once per class, and StubServer.start() is called again later only to
 * reach that data.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ProfileSettingActivity;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import server.DataSet;
import server.StubServer;

/**
 * The settings row 检查更新 asks the server and offers the newer version it names, or says
 * the app is up to date; an answer no newer than this build, or a failed one, offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UpdateCheckTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void checkOffersTheServersNewerVersion() throws IOException {
        // a user who agreed to the privacy policy earlier: network allowed, the after-consent startup run
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        StartFlow flow = new StartFlow(new File("target/update"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), ProfileSettingActivity.class));
        flow.click("检查更新");
        for (int i = 0; i < 10 && !flow.shows("立即更新"); i++) { // till the server's answer shows
            flow.settle(1);
        }
        flow.screenshot("update-dialog");

        // After the answer arrives, the update code is 1 and the version and url are the ones the
        // stub server names.
        assertEquals(1, CommonConfig.getUpdateCode());
        assertEquals("8.64.00", CommonConfig.update_version);
        assertTrue(CommonConfig.update_url.endsWith("reader-8.64.00.apk"));
        assertTrue(flow.shows("立即更新"));

        flow.click("以后再说");
        // 80063000 is the same version code that the second test shows saveUpdate treats as not
        // newer, so this check should end in the up-to-date toast.
        DataSet data = StubServer.start().data();
        data.latestVersionCode = 80063000;
        flow.click("检查更新");
        // Waits up to ten settles for the latest toast to contain 已是最新版本. A null toast just keeps
        // the loop going.
        for (int i = 0; i < 10 && !(ShadowToast.getLatestToast() != null && StartFlow.find(ShadowToast.getLatestToast().getView(), "已是最新版本") != null); i++) {
            flow.settle(1);
        }
        // Restored straight after the wait and before the assertions, so a failing assertion below
        // still leaves the server's data as other tests expect.
        data.latestVersionCode = 80064000;
        flow.screenshot("update-none");
        assertEquals(0, CommonConfig.getUpdateCode());
        assertTrue(StartFlow.find(ShadowToast.getLatestToast().getView(), "已是最新版本") != null);
    }

    @Test
    public void noNewerVersionOrABadAnswerOffersNothing() {
        // Version code 80063000 is not newer than this build, so saveUpdate returns false and the
        // update code stays 0.
        assertFalse(UpgradeRouterServiceImpl.saveUpdate(
                "{\"code\":0,\"data\":{\"versionCode\":80063000,\"version\":\"8.63.00\",\"url\":\"http://x/a.apk\"}}"));
        assertEquals(0, CommonConfig.getUpdateCode());
        // A non-zero code and a body that is not JSON both come back as false rather than
        // throwing.
        assertFalse(UpgradeRouterServiceImpl.saveUpdate("{\"code\":-1}"));
        assertFalse(UpgradeRouterServiceImpl.saveUpdate("not json"));
        // Even a far higher version code returns false when its url is empty.
        assertFalse(UpgradeRouterServiceImpl.saveUpdate(
                "{\"code\":0,\"data\":{\"versionCode\":90000000,\"version\":\"9.0\",\"url\":\"\"}}"));
    }
}
