package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.history.HistoryBookmarkService;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.pluginmodule.ui.fonts.FontApplyTest;
import com.qq.reader.pluginmodule.ui.fonts.FontsListActivity;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.bookmark2.MarkFactory;
import menu.ListMenuDialog;
import server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the app's start, a local text book opened the way the app opens books
 * (OpenBookService) shows its text in the reader page, turns pages on taps, opens the menu on a
 * middle tap (with the top bar over the page's top only: a tap on the page between them closes
 * both), whose item row's 目录 opens the contents, gets a larger font from the settings menu,
 * is drawn in a font applied in the font list, takes a skin's colours and goes dark in night mode,
 * the settings panel with it, and back, without any screen made anew; 更多设置's 上下滑动屏幕调亮度
 * lets the 亮度 bar set the page's brightness, its 阅读界面屏保时间 list goes with the menu on Back and
 * shows again on the row's next tap, its 永不 taken again keeps the screen on, its 返回 shows the settings panel again; Back leaves it for the main screen, and the book is in the reading history and the
 * continue-reading record, at the page left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReaderPageJobTest {

    @Test
    public void aLocalBookIsReadPageByPage() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 5; c++) {
            text.append("第").append(c).append("章 山行\n");
            for (int i = 0; i < 20; i++) {
                text.append("远上寒山石径斜，白云生处有人家。停车坐爱枫林晚，霜叶红于二月花。\nShan Xing, by Du Mu\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shanxing.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("山行", file.getPath(), file.length());
        mark.setEncoding(4);
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/reader-page"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        Activity main = flow.follow(10);
        assertTrue(main instanceof MainActivity);
        flow.settle(3); // the start's read settings from the server (its first page colour) are in
        Intent open = new Intent().putExtra("com.qq.reader.mark", mark);
        ServiceLocator.getService(OpenBookService.class).openBook(open, main);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ReaderTextPageView page = reader.pageSwitcher.getTopPage();
        assertTrue(page.getWidth() > 0);
        String first = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText();
        assertTrue(first.startsWith("第1章 山行"));
        save(page, "reader-page1.png");
        page.handleTap(10, page.getHeight() / 2); // a left tap on the first page: it says so, with no paid-chapter words
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是第一页了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(first, reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText());

        page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String second = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText();
        assertNotEquals(first, second);
        assertTrue(reader.pageSwitcher.getCurReadPosition().getOffset() > 0);

        middleTap(page);
        assertTrue(reader.menuView.isShowing());
        int menuTop = StartFlow.frame(reader.menuView.getDialog().getWindow().getDecorView()).top;
        java.awt.image.BufferedImage shown = javax.imageio.ImageIO.read(flow.screenshot("reader-menu"));
        assertEquals(ReaderThemeUtils.getMenuBgColor(reader), shown.getRGB(2, menuTop + 2)); // not greyed by the top bar over it
        // the top bar is as tall as its buttons: a finger on the page between it and the menu (past the menu's touch slop) closes both
        int between = (StartFlow.frame(reader.getTopDialog().getDialog().getWindow().getDecorView()).bottom + menuTop) / 2;
        assertTrue(menuTop - between > android.view.ViewConfiguration.get(reader).getScaledWindowTouchSlop());
        flow.tapAt(page.getWidth() / 2, between);
        assertTrue(!reader.menuView.isShowing() && !reader.getTopDialog().isShowing() && !reader.isFinishing());
        middleTap(page);
        tapText(reader, "目录"); // the menu's item row, laid out on its first show, past the top bar: the contents open
        flow.settle(1);
        assertTrue(reader.pageLoader.isDrawerOpen2() && !reader.menuView.isShowing());
        reader.onBackPressed(); // Back closes them, the book stays open
        flow.settle(1);
        flow.screenshot("contents-closing"); // a frame drawn: the drawer settles, closed
        flow.settle(1);
        assertTrue(!reader.pageLoader.isDrawerOpen2() && !reader.isFinishing());
        middleTap(page);
        assertEquals(1, shownCount(reader.menuView.getContentView(), "目录")); // the second menu's row: 目录 once, nothing added
        assertEquals(0, shownCount(reader.menuView.getContentView(), "竖屏"));
        float size = CommonConfig.getTextSize();
        tap(reader, com.qq.reader.talmero.R.id.dd);
        assertTrue(CommonConfig.getTextSize() > size);
        assertTrue(reader.pageSwitcher.getTopPage().getPagePaint().getPaint().getTextSize()
                > size * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity);

        float lineHeight = page.getPagePaint().getLineHeight();
        tap(reader, com.qq.reader.talmero.R.id.l9);
        assertTrue(page.getPagePaint().getLineHeight() < lineHeight);

        tap(reader, com.qq.reader.talmero.R.id.j1); // two skins, two page colours on screen
        int green = save(page, "reader-skin2.png").getPixel(page.getWidth() - 2, page.getHeight() - 2);
        assertEquals(2, CommonConfig.getStyle());
        tap(reader, com.qq.reader.talmero.R.id.k1);
        int blue = save(page, "reader-skin3.png").getPixel(page.getWidth() - 2, page.getHeight() - 2);
        assertEquals(ReaderThemeUtils.PAGE_BACKGROUNDS[2], green);
        assertEquals(ReaderThemeUtils.PAGE_BACKGROUNDS[3], blue);

        boolean night = CommonConfig.isNightMode;
        tap(reader, com.qq.reader.talmero.R.id.E1);
        assertEquals(!night, CommonConfig.isNightMode);
        assertEquals(ReaderThemeUtils.NIGHT_BACKGROUND, page.getBackgroundColor());
        assertTrue(!reader.isDestroyed() && reader.menuView.isShowing()); // no screen is made anew
        save(page, "reader-night.png");
        flow.screenshot("reader-menu-night"); // the settings panel takes the night colours
        View menu = reader.menuView.getContentView();
        assertEquals(ReaderThemeUtils.NIGHT_TEXT, ((TextView) menu.findViewById(com.qq.reader.talmero.R.id.G3)).getCurrentTextColor()); // 阅读设置
        assertEquals(reader.getColor(com.qq.reader.talmero.R.color.y1), // 点击翻页, in the panel's own night tint
                ((TextView) menu.findViewById(com.qq.reader.talmero.R.id.f9)).getCurrentTextColor());
        Thread.sleep(500); // the menu takes no second tap within 500 ms
        tap(reader, com.qq.reader.talmero.R.id.E1);
        assertEquals(night, CommonConfig.isNightMode);
        assertEquals(blue, page.getBackgroundColor());
        ReaderScrollJobTest.pressBack(); // Back (to the top bar, the top window taking keys) closes the menu, the book stays open
        assertTrue(!reader.menuView.isShowing() && !reader.isFinishing());
        middleTap(page);
        tap(reader, com.qq.reader.talmero.R.id.X8); // 更多设置: its 上下滑动屏幕调亮度 turned on stops following the system brightness
        assertTrue(CommonConfig.iSFollowSysBrightness());
        tap(reader, com.qq.reader.talmero.R.id.u4);
        flow.screenshot("reader-more-settings");
        assertTrue(!CommonConfig.iSFollowSysBrightness());
        tap(reader, com.qq.reader.talmero.R.id.t4); // its 阅读界面屏保时间: a list over the menu, under the top bar
        ListMenuDialog list = ReflectionHelpers.getField(ReflectionHelpers.getField(reader.menuView, "moreMenu"), "popupMenu");
        assertTrue(list.isShowing());
        ReaderScrollJobTest.pressBack(); // to the top bar again: the list goes with the menu
        assertTrue(!list.isShowing() && !reader.menuView.isShowing());
        middleTap(page);
        Thread.sleep(500); // the menu takes no second tap within 500 ms
        tap(reader, com.qq.reader.talmero.R.id.X8);
        tap(reader, com.qq.reader.talmero.R.id.t4); // the row's next tap shows the list again, its 10分钟 taken
        ReaderScrollJobTest.tapAt(flow, StartFlow.find(list.getContentView(), "10分钟"));
        assertTrue(CommonConfig.getScreenProtectTime() == 10 && !list.isShowing());
        for (int i = 0; i < 2; i++) { // 永不, taken again while it is the setting: the screen stays on
            tap(reader, com.qq.reader.talmero.R.id.t4);
            ReaderScrollJobTest.tapAt(flow, StartFlow.find(list.getContentView(), "永不"));
        }
        assertTrue((reader.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tap(reader, com.qq.reader.talmero.R.id.Y8); // its 返回: the settings panel again
        flow.screenshot("reader-more-settings-back");
        assertTrue(!menu.findViewById(com.qq.reader.talmero.R.id.Sc).isShown() && StartFlow.reaches(menu.findViewById(com.qq.reader.talmero.R.id.dd)));
        tapText(reader, "亮度"); // the menu's brightness bar: a drag on it sets the page's brightness
        View bar = reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.menu_brightness);
        assertTrue(StartFlow.reaches(bar) && reader.menuView.isShowing());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.5f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, bar.getWidth() * 0.5f, bar.getHeight() / 2f, 0));
        flow.screenshot("reader-brightness");
        int level = ((android.widget.SeekBar) bar).getProgress();
        CommonConfig.setFollowSysBrightness(true);
        assertTrue(level > 0 && Math.abs(reader.getWindow().getAttributes().screenBrightness - level / 255f) < 0.01f);

        reader.menuView.getDialog().onBackPressed(); // the menu opens again on its settings panel
        middleTap(page);
        Thread.sleep(500);
        tap(reader, com.qq.reader.talmero.R.id.V8);
        assertTrue(reader.pageSwitcher.isAutoReading());
        assertTrue(!reader.menuView.isShowing());

        long left = reader.pageSwitcher.getCurReadPosition().getOffset();
        assertTrue(flow.back() == main && !main.isDestroyed());
        assertTrue(reader.isFinishing());
        assertEquals("山行", HistoryInfoHandler.getInstance().getAllHistoryCount().get(0).title);
        Mark last = ServiceLocator.getService(HistoryBookmarkService.class).getRecentContinueReadMark();
        assertEquals(left, last.getStartPoint());
        flow.screenshot("main-after-reading");

        // reopened, the book goes on at the page left; the font list's 使用 on a font already
        // downloaded has the page drawn in it
        ServiceLocator.getService(OpenBookService.class).openBook(open, main);
        reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, reader.pageSwitcher.getCurReadPosition().getOffset());
        page = reader.pageSwitcher.getTopPage();
        // turned on past the book's last page: its end page slides in over the text; drawn back to the right, the book again
        for (int i = 0; i < 100 && !reader.flipContainer.isOpened(); i++) {
            page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        flow.screenshot("reader-book-end");
        View end = reader.endPager.getContentView();
        assertTrue(end.isShown() && end.getTranslationX() == 0 && end.getWidth() == reader.flipContainer.getWidth() && end.getHeight() == reader.flipContainer.getHeight());
        assertEquals("已完结", ((TextView) end).getText().toString()); // a local book is a whole one
        ReaderScrollJobTest.swipeRight(reader.flipContainer);
        assertTrue(!end.isShown() && reader.flipContainer.contentView.getTranslationX() == 0 && page.isShown());
        middleTap(page);
        FontApplyTest.signedInWithTheFontDownloaded();
        float latin = page.getPagePaint().getPaint().measureText("Shan Xing");
        tap(reader, com.qq.reader.talmero.R.id.bd);
        assertTrue(flow.follow(5) instanceof FontsListActivity);
        flow.settle(2);
        assertTrue(flow.click("使用"));
        assertTrue(flow.back() == reader);
        assertNotEquals(latin, page.getPagePaint().getPaint().measureText("Shan Xing"), 0.5f);
        save(page, "reader-font.png");
    }

    /** Opened from a reward push, the red envelope's open button claims the reward: a claim the server grants shows the amount won. */
    @Test
    public void aPushRewardClaimGrantedShowsTheReward() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "award.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 山行\n远上寒山石径斜，白云生处有人家。\n".getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("山行", file.getPath(), file.length());
        mark.setEncoding(4);
        StubServer server = StubServer.start();
        StartFlow flow = new StartFlow(new File("target/reader-page"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        Activity main = flow.follow(10);
        flow.settle(3);
        app.settings.SettingsStore.setPushAwardConfig("{\"pushTitle\":\"读书领金币\",\"pushRewards\":[\"300\"]}");
        com.qq.reader.common.login.AccountFlows.signedIn();
        server.on("motivate/pushReadReward", request -> StubServer.ok(null));
        try {
            ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark).putExtra("award", true), main);
            flow.follow(5);
            flow.settle(2);
            View dialog = com.qq.reader.module.readday.PushRewardManager.getInstance().dialog.getDialog().getWindow().getDecorView();
            ReaderScrollJobTest.tapAt(flow, StartFlow.find(dialog, "开"));
            flow.settle(2);
            assertEquals("恭喜获得300金币", ((TextView) dialog.findViewById(com.qq.reader.talmero.R.id.readday_award_status)).getText().toString());
        } finally {
            server.on("motivate/pushReadReward", request -> StubServer.error(-1, "奖励未达成"));
            flow.leaveAll();
        }
    }

    /** The menu's yellow swatch (style 7) turns the page yellow and shows chosen; another swatch after it takes its place. */
    @Test
    public void theYellowSwatchIsChosenAndChangedFrom() throws Exception {
        ReaderPageActivity reader = ReaderScrollJobTest.openBook("yellow.txt", "山行");
        reader.createReadMenu().show();
        View yellow = reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.J1);
        yellow.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommonConfig.getStyle() == 7 && yellow.isSelected());
        assertEquals(ReaderThemeUtils.PAGE_BACKGROUNDS[7], reader.pageSwitcher.getTopPage().getBackgroundColor());
        tap(reader, com.qq.reader.talmero.R.id.k1);
        assertTrue(CommonConfig.getStyle() == 3 && !yellow.isSelected());
    }

    /** The page's own call to close its menu (as its guides make) closes the menu shown. */
    @Test
    public void thePageClosesItsMenu() throws Exception {
        ReaderPageActivity reader = ReaderScrollJobTest.openBook("close.txt", "山行");
        reader.createReadMenu().show();
        assertTrue(reader.menuView.isShowing());
        reader.hideMenu();
        assertTrue(!reader.menuView.isShowing() && !reader.isFinishing());
    }

    /** A coupon taken on the page (as its full-reduction offer's confirm takes it) says it was taken; the page stays. */
    @Test
    public void aCouponTakenOnThePageSaysSo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "coupon.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 山行\n远上寒山石径斜，白云生处有人家。\n".getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("山行", file.getPath(), file.length());
        mark.setEncoding(4);
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/reader-page"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        Activity main = flow.follow(10);
        try {
            ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark), main);
            ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
            reader.payController.openCoupon("c500", true);
            for (int i = 0; i < 20 && !toastSays("优惠券领取成功"); i++) {
                flow.settle(1);
            }
            assertTrue(toastSays("优惠券领取成功"));
            assertTrue(flow.current == reader && !reader.isFinishing());
        } finally {
            flow.leaveAll();
        }
    }

    /** The latest toast shows text. */
    static boolean toastSays(String text) {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && StartFlow.find(toast.getView(), text) != null;
    }

    static void middleTap(View page) {
        long t = SystemClock.uptimeMillis();
        float cx = page.getWidth() / 2f, cy = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx, cy, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a view of the reader menu that a user can tap (StartFlow.reaches). */
    static void tap(ReaderPageActivity reader, int id) {
        View view = reader.menuView.getContentView().findViewById(id);
        assertTrue(StartFlow.reaches(view));
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the reader menu's item that shows {@code text}, one a user can tap (StartFlow.reaches). */
    static void tapText(ReaderPageActivity reader, String text) {
        View view = StartFlow.find(reader.menuView.getContentView(), text);
        assertTrue(text, view != null && StartFlow.reaches(view));
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views shown under view whose text is text. */
    static int shownCount(View view, String text) {
        int count = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownCount(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    private static Bitmap save(ReaderTextPageView page, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
