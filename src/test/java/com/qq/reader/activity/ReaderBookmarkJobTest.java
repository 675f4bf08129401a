package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerBookmarkFragment;
import com.qq.reader.module.readpage.ReaderTextPageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.bookmark2.MarkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * J23: on a page of a local book the reader menu's more list (添加书签) keeps a bookmark for that
 * place in the book's bookmark list, shown in the contents' 书签 tab; pressing it again on the same
 * page takes the bookmark away.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkJobTest {

    @Test
    public void aBookmarkIsKeptForThePageAndTakenAwayAgain() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 静夜思\n");
            for (int i = 0; i < 30; i++) {
                text.append("床前明月光，疑是地上霜。举头望明月，低头思故乡。\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jingyesi.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("静夜思", file.getPath(), file.length());
        mark.setEncoding(4);
        ServiceLocator.getService(OpenBookService.class)
                .openBook(new Intent().putExtra("com.qq.reader.mark", mark), RuntimeEnvironment.getApplication());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, started).setup().get();
        reader.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        BookmarkHandle bookmarks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle();
        assertEquals(0, bookmarks.getBookmarksByBook(0, file.getPath()).size());

        ReaderTextPageView page = reader.pageSwitcher.getTopPage();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        reader.getTopDialog().getMoreButton().performClick();
        assertEquals("添加书签", reader.listMenuDialog.getItems().get(0).getTitle());
        ((ListView) reader.listMenuDialog.getContentView()).performItemClick(null, 0, 0);
        assertEquals(1, bookmarks.getBookmarksByBook(0, file.getPath()).size());

        reader.handleMenuAction(1); // the options menu's contents entry
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("书签", String.valueOf(reader.pageLoader.tabLayout.getTabAt(1).getText()));
        reader.pageLoader.tabLayout.getTabAt(1).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView shown = ((ReaderPagerBookmarkFragment) reader.pageLoader.bookmarkFragment).listView;
        assertEquals(1, shown.getAdapter().getCount());

        reader.toggleBookmark();
        assertEquals(0, bookmarks.getBookmarksByBook(0, file.getPath()).size());
    }
}
