/*
 * Opens the "me" tab before every test, then drives one of its entries and asserts which activity
 * follow(10) lands on. Setup clears the reading history and adds one book, launches the app into
 * target/profile-tab, taps the privacy agree button and switches to the "我" tab. The charge and
 * VIP tests first sign in through logInAndReopenTheTab. Every label is reached through
 * clickableWithText, which finds a view whose text matches exactly and climbs to its nearest
 * clickable ancestor.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.audiobook.home.activity.WelriVanActivity;
import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.common.charge.BookCoinChargeActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.module.melsaza.VipActivity;
import com.qq.reader.onlinehistory.OnlineHistoryActivity;
import com.qq.reader.profilemodule.R;
import com.qq.reader.shortvideo.view.ShortVideoActivity;
import com.qq.reader.shortvideo.view.ShortVideoHistoryActivity;

import com.heytap.usercenter.accountsdk.AccountAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.AccountEndpoints;
import server.StubServer;

/**
 * The "me" tab from the app's start: its settings button opens the app settings, its
 * reading-history entry lists the books read, its charge button opens the coin charge page and its
 * VIP card the VIP page; the server's entries open the listen zone and short dramas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ProfileTabTest {

    private StartFlow flow;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void openTheMeTab() {
        // Clearing first leaves exactly one history entry, the title that the history test looks
        // for.
        HistoryInfoHandler.getInstance().clear();
        HistoryInfoHandler.getInstance().addHistory(0, "1001", "山海行记", "");
        flow = new StartFlow(new File("target/profile-tab"));
        flow.launch();
        // Unlike a tolerant retry loop, this fails at once if the agree button is not shown.
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        // If no view shows the label, clickableWithText returns null and performClick fails the
        // test with a NullPointerException.
        clickableWithText(flow.current.getWindow().getDecorView(), "我").performClick();
        // Gives the tab time to load its entries before any test looks at them.
        flow.settle(3);
    }

    @Test
    public void theSettingsButtonOpensTheSettings() {
        View settings = flow.current.findViewById(R.id.g1);
        // Fails with a clear assertion, rather than at the click, if the button is missing.
        assertNotNull(settings);
        settings.performClick();
        assertTrue(flow.follow(10) instanceof ProfileSettingActivity);
        assertTrue(flow.shows("清除缓存"));
    }

    @Test
    public void theHistoryEntryListsTheBooksRead() {
        clickableWithText(flow.current.getWindow().getDecorView(), "浏览历史").performClick();
        assertTrue(flow.follow(10) instanceof OnlineHistoryActivity);
        assertTrue(flow.shows("山海行记"));
    }

    @Test
    public void theChargeButtonOpensTheChargePage() {
        logInAndReopenTheTab();
        // click returns false when no "充值" text is found, and the assertion turns that into a
        // failure.
        assertTrue(flow.click("充值"));
        assertTrue(flow.follow(10) instanceof BookCoinChargeActivity);
        flow.screenshot("charge-page");
    }

    @Test
    public void theVipCardOpensTheVipPage() {
        logInAndReopenTheTab();
        clickableWithText(flow.current.getWindow().getDecorView(), "开通会员").performClick();
        assertTrue(flow.follow(10) instanceof VipActivity);
        flow.screenshot("vip-page");
    }

    /** The server's entries on the tab open the listen zone, a short drama and the dramas watched. */
    @Test
    public void theServersEntriesOpenTheListenZoneADramaAndTheDramasWatched() {
        flow.screenshot("me-entries");
        clickableWithText(flow.current.getWindow().getDecorView(), "听书").performClick();
        assertTrue(flow.follow(10) instanceof WelriVanActivity);
        // Returns to the me tab so the next label is searched for on it.
        flow.back();
        clickableWithText(flow.current.getWindow().getDecorView(), "短剧").performClick();
        assertTrue(flow.follow(10) instanceof ShortVideoActivity);
        assertTrue(flow.shows("山海客栈"));
        flow.back();
        clickableWithText(flow.current.getWindow().getDecorView(), "追剧历史").performClick();
        assertTrue(flow.follow(10) instanceof ShortVideoHistoryActivity);
        // Waits for the watched list to fill before its title is checked.
        flow.settle(2);
        assertTrue(flow.shows("山海客栈"));
        flow.screenshot("dramas-watched");
    }

    /** Logged in with the device's account, the tab shows the account card once the user comes back to it. */
    private void logInAndReopenTheTab() {
        // The account is signed in first, so that startLogin, called on the current activity, has
        // that token to log in with.
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        ServiceLocator.getService(LoginService.class).startLogin(flow.current);
        flow.settle(3);
        // Leaving for the shelf tab and coming back makes the tab show again after the login.
        clickableWithText(flow.current.getWindow().getDecorView(), "书架").performClick();
        flow.settle(1);
        clickableWithText(flow.current.getWindow().getDecorView(), "我").performClick();
        flow.settle(3);
        flow.screenshot("me-tab");
    }

    /** The view a user taps to reach the text {@code text}: its nearest clickable ancestor. */
    private static View clickableWithText(View view, String text) {
        // contentEquals needs the whole text to match, so "充值" does not match a longer label that
        // merely contains it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs parents until one is not a View, as at the window root, and then stops with
            // null; the TextView itself counts if it is clickable.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        // When a matched text has no clickable ancestor, the search goes on through the remaining
        // children, depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
