/*
 * Writes a GBK text file, a UMD book, the EPUB from EpubReaderJobTest, and a zip holding two text
 * entries and a nested zip onto a mounted storage root. All-files access starts out refused. After
 * consent, the shelf's import entry sends the user to the system settings screen, and the test
 * grants access before delivering that screen's result. It then imports three files and one zip
 * entry, opens the UMD and EPUB books, and loads the text file's chapters. Finally it checks the
 * statistics log requests that the stub server recorded.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.mark.BookSnapshot;
import app.mark.EmptyChapterCallback;
import format.archive.ArchiveFileBrowser;
import server.StubServer;

/**
 * From the shelf's import entry, once all-files access is granted, the import page lists the
 * device's books: a GBK text file, a UMD and an EPUB book are added to the shelf, an entry of a
 * zip is ticked and added; the UMD book opens with its text, the EPUB one with no loading tip left
 * over it, the text file is split into its chapters with its encoding detected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LocalImportTest {
    /**
     * Two chapters; the start offset of the second in GBK bytes is checked at the end.
     */
    private static final String TEXT = "第一章 初到\n这是开头的正文，讲一个人来到小城。\n"
            + "第二章 雨夜\n那天夜里下了一夜的雨。\n";

    /**
     * Kept so the last assertions can search its recorded log requests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void importsAGbkTextFileAndOpensItInChapters() throws Exception {
        File root = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsRemovable(false).build());
        // Access starts as ignored, so the import entry has to send the user to the settings
        // screen first.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        File book = new File(root, "小城.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            // Stored as GBK rather than UTF-8, so the import must detect the encoding itself.
            out.write(TEXT.getBytes(Charset.forName("GBK")));
        }
        File umd = new File(root, "山路.umd");
        Files.write(umd.toPath(), umd("第一章 山路\n山路很长，走了一天。\n"));
        EpubReaderJobTest.writeEpub(new File(root, "night.epub"));
        File zip = new File(root, "丙.zip");
        // Two text entries, plus a nested zip whose entries the browser cannot list without
        // extracting it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"一.txt", "二.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("第一章 " + name + "\n正文。\n").getBytes(StandardCharsets.UTF_8));
            }
            out.putNextEntry(new ZipEntry("丁.zip")); // a zip in the zip
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            try (ZipOutputStream in = new ZipOutputStream(inner)) {
                in.putNextEntry(new ZipEntry("三.txt"));
                in.write("第一章 三\n正文。\n".getBytes(StandardCharsets.UTF_8));
            }
            // The inner stream was closed by its try block before this line, so its bytes form a
            // finished archive when copied in as an entry.
            out.write(inner.toByteArray());
        }
        // Puts a mark on the shelf before the app starts, so the imported books join an existing
        // entry.
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记")
                .setOperateTime(System.currentTimeMillis()));

        // Its own working directory, apart from the start tests.
        StartFlow flow = new StartFlow(new File("target/local-import"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        // the shelf's import entry asks for all-files access; back from the system screen with
        // it granted, the import page opens
        assertTrue(flow.click("书架"));
        flow.settle(3);
        assertTrue(flow.click("+ 导入本地书"));
        assertTrue(flow.click("去设置"));
        // The tap only records the settings intent; the test checks its action and then plays the
        // part of that screen.
        Intent settings = shadowOf(flow.current).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Granted before the result arrives. The result code is RESULT_CANCELED, yet the import
        // page still opens, so the page reads the grant from AppOps and not from the result code.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(flow.current).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(flow.follow(5) instanceof LocalBookActivity);
        flow.settle(3);
        assertTrue(flow.shows("小城"));
        flow.screenshot("import-page");

        LocalBookActivity page = (LocalBookActivity) flow.current;
        clickRow(page, "小城");
        clickRow(page, "山路");
        clickRow(page, "night");
        // The button's count reflects the three rows just ticked.
        assertTrue(flow.click("加入书架(3)"));
        flow.settle(3);
        flow.screenshot("added-to-shelf");

        // the zip's entries: one ticked is added to the shelf
        clickRow(page, "丙");
        assertTrue(flow.follow(5) instanceof ArchiveFileBrowser);
        // Taps the box character U+2610. The check below shows that this ticked the entry 一.txt.
        assertTrue(flow.click("\u2610"));
        assertTrue(flow.click("加入书架"));
        flow.settle(2);
        flow.screenshot("zip-entry-added");
        assertTrue(flow.shows("已在书架"));
        assertTrue(BookmarkHandle.getInstance().getAllMarks().stream().anyMatch(m -> "一.txt".equals(m.getBookName())));
        // the zip in it is tapped like a folder: its entries cannot be listed unextracted
        ListView rows = ((ArchiveFileBrowser) flow.current).listView;
        // Searches the laid-out rows for the nested zip. getChildAt returns null past the end and
        // has(null) is false, so the assertion is what stops a missing row from looping forever.
        int at = 0;
        while (!has(rows.getChildAt(at), "丁")) {
            assertTrue(++at < rows.getChildCount());
        }
        // Position and id are both passed as the row's index; the flow must stay in the archive
        // browser.
        rows.performItemClick(rows.getChildAt(at), at, at);
        flow.settle(1);
        assertTrue(flow.current instanceof ArchiveFileBrowser);
        flow.back();
        // Two Back presses return to the shelf, where the UMD book's title is tapped next.
        flow.back();

        // the UMD book opens from the shelf with its text
        assertTrue(flow.click("山路"));
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        // Focus is given by hand before waiting for the reader's text, as in EpubReaderJobTest.
        reader.onWindowFocusChanged(true);
        flow.settle(2);
        assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("第一章 山路"));
        flow.screenshot("umd-book");
        flow.back();

        // the EPUB book: its loading tip goes when the chapter shows, and is not left after Back
        assertTrue(flow.click("夜行"));
        reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        flow.settle(2);
        assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("第一章"));
        // Checked both while the chapter shows and after Back, so a loading dialog left behind at
        // either point fails the test.
        assertTrue(flow.dialogs().isEmpty());
        flow.screenshot("epub-book");
        flow.back();
        assertTrue(flow.dialogs().isEmpty());

        Mark mark = BookmarkHandle.getInstance().getMarkByPath(book.getPath(), false);
        assertNotNull(mark);
        // Pins the encoding value stored on the GBK file's mark after import.
        assertEquals(-1, mark.getEncoding());

        // opened as the shelf opens a book
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark", mark);
        // The mark goes in under the same extra key the reader uses. The started intent is checked
        // by class name only, without building the reader.
        ServiceLocator.getService(OpenBookService.class).openBook(intent, flow.current);
        Intent reader2 = shadowOf(flow.current).getNextStartedActivity();
        assertEquals("com.qq.reader.activity.ReaderPageActivity", reader2.getComponent().getClassName());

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
        // Chapter starts are byte offsets in the file. The first chapter is "第一章 初到" plus a
        // newline (10 + 1 + 1 = 12 bytes in GBK) and a 17-character line plus a newline (34 + 1 =
        // 35). The second chapter therefore starts at byte 47, not at character 25.
        assertEquals(TEXT.substring(0, TEXT.indexOf("第二章")).getBytes(Charset.forName("GBK")).length,
                chapters.get(1).getStartPoint());

        // the server's statistics log got the shelf's grant and the books imported
        assertTrue(logged("\"columnId\":\"authsuccess\""));
        assertTrue(logged("\"cBlock\":\"山路.umd\""));
    }

    private static boolean logged(String part) {
        // True when any recorded request to a path ending in common/log has a body containing the
        // fragment.
        return server.requests().stream().anyMatch(r -> r.path.endsWith("common/log") && r.body.contains(part));
    }

    /** The all-files access of the app, as the system's settings screen leaves it. */
    private static void allFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // AppOps looks the mode up by uid and package, so the uid is mapped to the app's package
        // before the mode is set.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** A UMD book: its signature, one section, one zlib block of the text in UTF-16LE. */
    private static byte[] umd(String text) throws IOException {
        // Newlines become U+2029 before the text is encoded as UTF-16LE.
        byte[] raw = text.replace('\n', '\u2029').getBytes(StandardCharsets.UTF_16LE);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // One deflate call into a buffer 64 bytes larger than the input; n is the packed size that
        // is written.
        byte[] packed = new byte[raw.length + 64];
        int n = deflater.deflate(packed);
        // The block length is n plus 9. It fills the header's last four bytes, low byte first: for
        // n = 40 the length is 49, written as 49, 0, 0, 0.
        int length = 9 + n;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde, '#', 1, 0, 0, 8, 1, 0, 0,
                '$', 0, 0, 0, 0, (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
        out.write(packed, 0, n);
        return out.toByteArray();
    }

    /** Taps the list row showing text, as a finger on the row would. */
    private static void clickRow(LocalBookActivity page, String text) {
        // Searches only the laid-out rows, taps the first match, and fails with the missing text
        // if none matches.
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
        // Whole-text match via contentEquals, unlike DeviceScanTest's contains, so "night" matches
        // only a TextView whose text is exactly "night".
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
