package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.baseui.R;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import app.ad.route.ReaderJumpUtil;
import app.mark.BookSnapshot;
import app.mark.EmptyChapterCallback;
import server.StubServer;

/**
 * J4: a GBK text file on the device is found on the import page, added to the shelf, opened in
 * the reader, and split into its chapters with its encoding detected.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalImportTest {
    private static final String TEXT = "第一章 初到\n这是开头的正文，讲一个人来到小城。\n"
            + "第二章 雨夜\n那天夜里下了一夜的雨。\n";

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void importsAGbkTextFileAndOpensItInChapters() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsRemovable(false).build());
        File book = new File(root, "小城.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(TEXT.getBytes(Charset.forName("GBK")));
        }

        StartFlow flow = new StartFlow(new File("target/local-import"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        // the shelf's import entry
        ReaderJumpUtil.openLocalImport(flow.current, 500, 3);
        assertTrue(flow.follow(5) instanceof LocalBookActivity);
        flow.settle(3);
        assertTrue(flow.shows("小城"));
        flow.screenshot("import-page");

        LocalBookActivity page = (LocalBookActivity) flow.current;
        clickRow(page, "小城");
        page.bottomNav.getMenu().performIdentifierAction(page.bottomNav.getMenu().getItem(0).getItemId(), 0);
        flow.settle(3);
        flow.screenshot("added-to-shelf");

        Mark mark = BookmarkHandle.getInstance().getMarkByPath(book.getPath(), false);
        assertNotNull(mark);
        assertEquals(-1, mark.getEncoding());

        // opened as the shelf opens a book
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark", mark);
        ServiceLocator.getService(OpenBookService.class).openBook(intent, flow.current);
        Intent reader = shadowOf(flow.current).getNextStartedActivity();
        assertEquals("com.qq.reader.activity.ReaderPageActivity", reader.getComponent().getClassName());

        List<Mark> chapters = new ArrayList<>();
        ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                .loadChapters(new BookSnapshot(mark), new EmptyChapterCallback() {
                    @Override
                    public void onMarksLoaded(Mark[] marks) {
                        if (marks != null) {
                            for (Mark m : marks) {
                                chapters.add(m);
                            }
                        }
                    }
                });
        for (int i = 0; i < 50 && chapters.isEmpty(); i++) {
            flow.settle(1);
        }
        assertEquals(2, chapters.size());
        assertEquals("第一章 初到", chapters.get(0).getChapterName());
        assertEquals("第二章 雨夜", chapters.get(1).getChapterName());
        assertEquals(TEXT.substring(0, TEXT.indexOf("第二章")).getBytes(Charset.forName("GBK")).length,
                chapters.get(1).getStartPoint());
    }

    /** Taps the list row showing text, as a finger on the row would. */
    private static void clickRow(LocalBookActivity page, String text) {
        RecyclerView list = page.mRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (has(row, text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
