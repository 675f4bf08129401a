/*
 * Drives the teenager-mode pages in the order the app chains them: the opening page, password
 * setup entered twice, the curated book list, then an outside deep link through
 * BpBusinessDeepLinkActivity. Mode and password are kept in SettingsStore, which outlives a single
 * test, so each test sets the values it depends on before starting. The empty-list test removes
 * the server's finished books and restores the full list afterwards.
 */
package com.qq.reader.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.BpBusinessDeepLinkActivity;
import com.qq.reader.activity.TeenagerModeActivity;
import com.qq.reader.activity.TeenagerModeBookListActivity;
import com.qq.reader.activity.TeenagerPasswordSetupActivity;
import com.qq.reader.activity.TeenagerPasswordVerifyActivity;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.widget.ReaderCheckBox;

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
import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

import app.settings.SettingsStore;
import server.DataSet;
import server.StubServer;

/**
 * Teenager mode is turned on with a password set twice, then shows only the curated books
 * (the server's finished books); while it is on, an outside link leads to the curated list; it is
 * turned off only with the right password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class TeenagerModeTest {

    /**
     * Kept static so a test can edit the server's book list and put it back.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /**
     * Sets the password field's text directly instead of typing keys, then taps btnNext by id. The
     * one-second settle lets the next page or toast appear before the caller checks.
     */
    private static void type(StartFlow flow, String digits) {
        ((EditText) flow.current.findViewById(com.hongxiu.book.R.id.edtPassword)).setText(digits);
        // the button, not the title bar that may carry the same words
        flow.current.findViewById(com.hongxiu.book.R.id.btnNext).performClick();
        flow.settle(1);
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given string;
     * contentEquals means a longer text that merely contains it does not match. A view that is
     * neither a TextView nor a ViewGroup returns false.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void modeIsTurnedOnWithAPasswordAndShowsTheCuratedBooks() {
        // a user who agreed to the privacy policy earlier: network allowed, the after-consent startup run
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        // Mode is reset to off first, so the flow starts from off whatever an earlier test left in
        // SettingsStore.
        SettingsStore.setTeenagerMode(0);
        StartFlow flow = new StartFlow(new File("target/teenager"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerModeActivity.class));
        ((ReaderCheckBox) flow.current.findViewById(com.hongxiu.book.R.id.confirm_check)).setChecked(true);
        flow.screenshot("TeenagerModeActivity");
        assertTrue(flow.click("开启青少年模式"));

        assertTrue(flow.follow(3) instanceof TeenagerPasswordSetupActivity);
        // The first entry sets the password and the second confirms it; the mode reads 1 and the
        // password is stored only after both.
        type(flow, "1234");
        type(flow, "1234");
        assertEquals(1, SettingsStore.getTeenagerMode());
        assertEquals("1234", SettingsStore.getTeenagerPassword());

        Activity list = flow.follow(3);
        assertTrue(list instanceof TeenagerModeBookListActivity);
        flow.settle(3);
        flow.screenshot("TeenagerModeBookListActivity");
        TeenagerModeBookListActivity books = (TeenagerModeBookListActivity) list;
        // Only one of the server's books counts as finished, so exactly one shelf mark is shown,
        // and its name is checked.
        assertEquals(1, books.shelfMarks.size());
        assertEquals("城南旧事新编", books.shelfMarks.get(0).currentMark.getBookName());

        // The links' gate: with the mode on, a link from outside opens the curated list
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uniteqqreader://nativepage/search/index?key=x"));
        // The link is aimed at the deep-link activity explicitly, so the app's gate handles it
        // rather than intent resolution.
        link.setClass(RuntimeEnvironment.getApplication(), BpBusinessDeepLinkActivity.class);
        flow.start(link);
        assertTrue(flow.follow(3) instanceof TeenagerModeBookListActivity);
    }

    @Test
    public void wrongPasswordKeepsTheModeOnAndTheRightOneTurnsItOff() {
        // Password and mode are seeded directly, so the verify page is tested without going
        // through setup.
        SettingsStore.setTeenagerPassword("2468");
        SettingsStore.setTeenagerMode(1);
        StartFlow flow = new StartFlow(new File("target/teenager"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerPasswordVerifyActivity.class));

        // A wrong code shows the error toast, keeps the mode at 1 and clears the field to an empty
        // string for the next attempt.
        type(flow, "1357");
        // the app's toast shows its text in its own view
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), "密码错误，请重新输入"));
        assertEquals(1, SettingsStore.getTeenagerMode());
        assertEquals("", ((EditText) flow.current.findViewById(com.hongxiu.book.R.id.edtPassword)).getText().toString());

        // Entering the seeded password turns the mode back to 0.
        type(flow, "2468");
        assertEquals(0, SettingsStore.getTeenagerMode());
    }

    @Test
    public void withNoCuratedBooksTheListShowsItsEmptyView() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        // A copy of the full list is taken before the finished books are removed. The finally
        // block puts it back, even when an assertion fails, so later tests see the server's usual
        // data.
        List<DataSet.Book> all = new ArrayList<>(server.data().books);
        server.data().books.removeIf(book -> book.finished);
        try {
            StartFlow flow = new StartFlow(new File("target/teenager"));
            TeenagerModeBookListActivity list = (TeenagerModeBookListActivity) flow.start(
                    new Intent(RuntimeEnvironment.getApplication(), TeenagerModeBookListActivity.class));
            flow.settle(3);
            flow.screenshot("TeenagerModeBookListActivity-empty");
            // The loading view being gone while the empty view shows means the load finished and
            // returned no books.
            assertEquals(View.GONE, list.loadingView.getVisibility());
            assertEquals(View.VISIBLE, list.emptyView.getVisibility());
            flow.leaveAll();
        } finally {
            server.data().books.clear();
            server.data().books.addAll(all);
        }
    }
}
