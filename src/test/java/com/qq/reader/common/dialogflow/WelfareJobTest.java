package com.qq.reader.common.dialogflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.fragment.MainBottoomTabH5Fragment;
import com.qq.reader.utils.ReaderSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.settings.SettingsStore;
import server.AccountEndpoints;
import server.StubServer;

/**
 * From the app's start: the new-user welfare popup of the main page's featured tab (its
 * dialog queue). The server decides who may take the reward; taking it needs a login.
 * Screenshots under target/welfare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class WelfareJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /**
     * The app started again by a user who left it on the featured tab, on a device whose OStar id
     * (QIMEI36) is known: past the privacy consent, on the main page.
     */
    private static StartFlow openOnFeaturedTab() {
        CommonConfig.setQimei36("0123456789abcdef0123456789abcdef0123");
        SettingsStore.UserConfig.setSaveTabId(RuntimeEnvironment.getApplication(), "main_tab_recommend");
        StartFlow flow = new StartFlow(new File("target/welfare"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        // the main page's dialog queue asks the server for the popup
        for (int i = 0; i < 40 && welfarePicture(flow) == null; i++) {
            flow.settle(1);
        }
        return flow;
    }

    /** The picture of the welfare popup showing on top, or null. */
    private static View welfarePicture(StartFlow flow) {
        for (Dialog dialog : flow.dialogs()) {
            View picture = dialog.getWindow().getDecorView().findViewById(com.hongxiu.book.R.id.dialogView);
            if (picture != null && picture.isShown()) {
                return picture;
            }
        }
        return null;
    }

    /** The countdown text of the reward dialog showing on top, or "". */
    private static String countdown(StartFlow flow) {
        for (Dialog dialog : flow.dialogs()) {
            View text = dialog.getWindow().getDecorView().findViewById(com.hongxiu.book.R.id.txvTimeCount);
            if (text instanceof TextView && text.isShown()) {
                return ((TextView) text).getText().toString();
            }
        }
        return "";
    }

    /** Taps the view a user taps to reach the text {@code text}: its nearest clickable ancestor. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the last toast shown has the text {@code text}. */
    private static boolean toastSays(String text) {
        return ShadowToast.getLatestToast() != null && hasText(ShadowToast.getLatestToast().getView(), text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The popup offers the new-user reward. A tap without a login asks for one first: with no
     * account on the device no one logs in and nothing is taken; with the device's account the
     * tap logs in and takes the reward.
     */
    @Test
    public void theRewardIsTakenOnlyAfterLogin() {
        AccountAgent.signIn(null);
        StartFlow flow = openOnFeaturedTab();
        View picture = welfarePicture(flow);
        assertNotNull(picture);
        flow.screenshot("welfare-popup");

        picture.performClick();
        flow.settle(1);
        assertTrue(flow.shows("登录提示"));
        flow.click("同意");
        flow.settle(3);
        assertFalse(ServiceLocator.getService(LoginService.class).isLogin());
        assertFalse(toastSays("领取成功"));

        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        picture = welfarePicture(flow);
        assertNotNull(picture);
        picture.performClick();
        for (int i = 0; i < 10 && !toastSays("领取成功"); i++) {
            flow.settle(1);
        }
        assertTrue(ServiceLocator.getService(LoginService.class).isLogin());
        assertTrue(toastSays("领取成功"));
        // the reward's dialog, counting down to its link
        assertTrue(countdown(flow).endsWith("秒后自动跳转"));
        flow.screenshot("welfare-reward");
    }

    /**
     * A server answer without a popup ends the welfare step: the main page's dialog queue goes on
     * past it to its end instead of waiting on it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void withoutAPopupTheQueueGoesOn() throws Exception {
        // the server's own answer comes back after the case
        Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        StubServer.Handler popup = ((Map<String, StubServer.Handler>) handlers.get(server)).get("welfare/popup");
        server.on("welfare/popup", request -> StubServer.ok(null));
        try {
            StartFlow flow = openOnFeaturedTab();
            assertNull(welfarePicture(flow));
            assertTrue(DialogFlowManager.getInstance().isIdle());
            flow.leaveAll();
        } finally {
            server.on("welfare/popup", popup);
        }
    }

    /** A popup answer of the server: the new-user reward, open from a day ago to a day ahead. */
    private static JSONObject popup(int hasReceived, int showTimes) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject item = new JSONObject().put("id", "newuser").put("nodeId", 1).put("type", 1)
                .put("rewardByNewClient", 1).put("showTimes", showTimes).put("hasReceived", hasReceived)
                .put("startTime", now - 24 * 3600 * 1000L).put("endTime", now + 24 * 3600 * 1000L);
        return new JSONObject().put("popupItems", new JSONArray().put(item));
    }

    /**
     * The server's answer decides whether the popup shows: not once the reward was taken, and not
     * more often a day than the answer allows.
     */
    @Test
    public void aTakenRewardOrOneShownEnoughTodayIsNotOffered() throws JSONException {
        StartFlow flow = new StartFlow(new File("target/welfare"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        MainActivity main = (MainActivity) flow.follow(10);
        UserWelfareDialogFlow welfare = new UserWelfareDialogFlow();

        welfare.handlePopupData(0, main, popup(1, 3));
        flow.settle(1);
        assertNull(welfarePicture(flow));

        SettingsStore.UserConfig.setUserRewardDialogShowDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        SettingsStore.UserConfig.setUserRewardDialogShowCount(3);
        welfare.handlePopupData(0, main, popup(0, 3));
        flow.settle(1);
        assertNull(welfarePicture(flow));

        SettingsStore.UserConfig.setUserRewardDialogShowCount(2);
        welfare.handlePopupData(0, main, popup(0, 3));
        flow.settle(1);
        assertNotNull(welfarePicture(flow));
    }

    /**
     * The read-must step that claims the shared counter first hands the main page's dialog queue
     * on (here past its last flow, so the queue ends).
     */
    @Test
    public void theReadMustStepHandsTheQueueOn() {
        StartFlow flow = new StartFlow(new File("target/welfare"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        MainActivity main = (MainActivity) flow.follow(10);
        DialogFlowManager manager = DialogFlowManager.getInstance();
        manager.setState(1);
        AtomicInteger counter = new AtomicInteger();

        new ReadMustUpdateTask(ReaderSettings.getInstance(), System.currentTimeMillis(), main, counter,
                manager.getFlowCount() - 1).run();
        assertEquals(1, counter.get());
        assertTrue(manager.isIdle());
        flow.leaveAll();
    }

    /**
     * The welfare tab the server listed (main_tab_money, kept from an earlier start) shows
     * the welfare page of the tab's link, on the stub server, in the main page's web tab.
     */
    @Test
    public void theWelfareTabShowsItsPage() {
        SettingsStore.setMainPageBottomTabInfos("{\"navTabList\":["
                + "{\"tabId\":\"main_tab_bookshelf\",\"title\":\"书架\"},{\"tabId\":\"main_tab_recommend\",\"title\":\"精选\"},"
                + "{\"tabId\":\"main_tab_money\",\"title\":\"福利\",\"url\":\"welfare.html\"},"
                + "{\"tabId\":\"main_tab_classify\",\"title\":\"分类\"},{\"tabId\":\"main_tab_my\",\"title\":\"我\"}]}");
        StartFlow flow = new StartFlow(new File("target/welfare"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        assertTrue(tap(flow.current.getWindow().getDecorView(), "福利"));
        flow.settle(2);
        BaseFragment tab = ((MainActivity) flow.current).getCurrentFragment();
        assertTrue(tab instanceof MainBottoomTabH5Fragment);
        String page = shadowOf(((MainBottoomTabH5Fragment) tab).webView).getLastLoadedUrl();
        assertEquals(Utility.getH5Domain() + "welfare.html", page);
        assertTrue(page.startsWith(server.rootUrl()));
        flow.screenshot("welfare-tab");
    }
}
