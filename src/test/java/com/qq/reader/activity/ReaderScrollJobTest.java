package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.bookmark2.MarkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * J5 scroll reading: the settings menu's up-down mode turns the reader into the scroll reading
 * view, which shows the book's text; scrolling it moves the reading place forward, a tap in the
 * middle opens the menu again. J23 in scroll
 * mode: a long press on the text starts a selection, dragging widens it. Back in page mode the
 * pages go on from the scrolled place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderScrollJobTest {

    @Test
    public void scrollModeFromTheMenuScrollsThroughTheBook() throws Exception {
        ReaderPageActivity reader = openBook("guanque.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        assertEquals(4, CommonConfig.getAnimMode());

        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        assertNotNull(scroll);
        assertTrue(scroll.recyclerView.getChildCount() > 0);
        long before = reader.pageSwitcher.getCurReadPosition().getOffset();
        double percent = reader.pageSwitcher.getCurReadPagePercent();
        scroll.recyclerView.scrollBy(0, scroll.getHeight() * 2);
        idle();
        assertTrue(reader.pageSwitcher.getCurReadPosition().getOffset() > before);
        assertTrue(reader.pageSwitcher.getCurReadPagePercent() > percent);

        reader.menuView.dismiss();
        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        assertTrue(reader.menuView.isShowing());
    }

    @Test
    public void leavingScrollModeKeepsTheScrolledPlace() throws Exception {
        ReaderPageActivity reader = openBook("guanque3.txt", "登鹳雀楼", true);
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        scroll.recyclerView.scrollBy(0, scroll.getHeight() * 3);
        idle();
        long scrolled = reader.pageSwitcher.getCurReadPosition().getOffset();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.la).performClick();
        idle();
        assertEquals(2, CommonConfig.getAnimMode());
        assertEquals(null, reader.pageSwitcher.getScrollView());
        assertEquals(scrolled, reader.pageSwitcher.getCurReadPosition().getOffset());
    }

    @Test
    public void aLongPressInScrollModeSelectsText() throws Exception {
        ReaderPageActivity reader = openBook("guanque2.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        float x = scroll.getWidth() / 4f;
        float y = scroll.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long now = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, now, MotionEvent.ACTION_MOVE, x + 40, y + 60, 0));
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, now + 50, MotionEvent.ACTION_UP, x + 40, y + 60, 0));
        idle();

        assertTrue(scroll.selectionManager.isInEditModeFlag());
        String selected = scroll.selectionManager.snapshot.text;
        assertTrue(selected.length() > 1);
        assertTrue("白日依山尽，黄河入海流。欲穷千里目，更上一层楼。白日依山尽，黄河入海流。欲穷千里目，更上一层楼。"
                .contains(selected.replace("\n", "")));
    }

    static ReaderPageActivity openBook(String fileName, String title) throws Exception {
        return openBook(fileName, title, false);
    }

    /** Opens a local text book as the app does; onShelf keeps its mark first (an imported book). */
    static ReaderPageActivity openBook(String fileName, String title, boolean onShelf) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 4; c++) {
            text.append("第").append(c).append("章 ").append(title).append('\n');
            for (int i = 0; i < 30; i++) {
                text.append("白日依山尽，黄河入海流。欲穷千里目，更上一层楼。\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark(title, file.getPath(), file.length());
        mark.setEncoding(4);
        if (onShelf) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
        }
        ServiceLocator.getService(OpenBookService.class)
                .openBook(new Intent().putExtra("com.qq.reader.mark", mark), RuntimeEnvironment.getApplication());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, started).setup().get();
        reader.onWindowFocusChanged(true);
        idle();
        return reader;
    }

    static void tap(ReaderPageScrollContentView scroll, float x, float y) {
        long t = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Runs what is posted to the main thread, also what the book's loading threads post meanwhile. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
